// Page side of utils/WebViewJavascriptBridge. The app injects this file after every page load.
// JS -> Java: the "_WebViewJavascriptBridge" interface, _handleMessageFromJs(data, responseId,
//   responseData, callbackId, handlerName); every argument is a string or null.
// Java -> JS: WebViewJavascriptBridge._handleMessageFromJava('<json>') with either
//   {data, callbackId?, handlerName?} (a message) or {responseId, responseData} (a reply).
// wvjbscheme:// URLs are swallowed by the app's WebViewClient, so the page can signal the app
// through them without navigating away.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }

    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var defaultHandler = null;
    var receiveMessageQueue = [];

    function toStringOrNull(value) {
        if (value === undefined || value === null) {
            return null;
        }
        return typeof value === 'string' ? value : JSON.stringify(value);
    }

    function postToJava(data, responseId, responseData, callbackId, handlerName) {
        window._WebViewJavascriptBridge._handleMessageFromJs(
            toStringOrNull(data), toStringOrNull(responseId), toStringOrNull(responseData),
            toStringOrNull(callbackId), toStringOrNull(handlerName));
    }

    function doSend(data, responseCallback, handlerName) {
        var callbackId = null;
        if (responseCallback) {
            callbackId = 'js_cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
        }
        postToJava(data, null, null, callbackId, handlerName);
    }

    function dispatchMessageFromJava(message) {
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
                delete responseCallbacks[message.responseId];
            }
            return;
        }

        var responseCallback = null;
        if (message.callbackId) {
            var callbackResponseId = message.callbackId;
            responseCallback = function (responseData) {
                postToJava(null, callbackResponseId, responseData, null, null);
            };
        }

        var handler = message.handlerName ? messageHandlers[message.handlerName] : defaultHandler;
        if (!handler) {
            if (window.console) {
                console.log('WebViewJavascriptBridge: no handler for message from Java', message.handlerName);
            }
            return;
        }
        try {
            handler(message.data, responseCallback);
        } catch (e) {
            if (window.console) {
                console.log('WebViewJavascriptBridge: handler threw', e);
            }
        }
    }

    function _handleMessageFromJava(messageJSON) {
        var message = JSON.parse(messageJSON);
        // Plain messages wait for init() to set the default handler; replies and named
        // handlers are dispatched right away.
        if (receiveMessageQueue && !message.responseId && !message.handlerName) {
            receiveMessageQueue.push(message);
        } else {
            dispatchMessageFromJava(message);
        }
    }

    function init(messageHandler) {
        if (defaultHandler) {
            throw new Error('WebViewJavascriptBridge.init called twice');
        }
        defaultHandler = messageHandler;
        var queued = receiveMessageQueue;
        receiveMessageQueue = null;
        for (var i = 0; i < queued.length; i++) {
            dispatchMessageFromJava(queued[i]);
        }
    }

    function send(data, responseCallback) {
        doSend(data, responseCallback, null);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend(data, responseCallback, handlerName);
    }

    window.WebViewJavascriptBridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromJava: _handleMessageFromJava
    };

    // Tell the page the bridge is there.
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);

    // Tell the app through the swallowed scheme (no navigation happens).
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    frame.src = 'wvjbscheme://__BRIDGE_LOADED__';
    document.documentElement.appendChild(frame);
    setTimeout(function () {
        document.documentElement.removeChild(frame);
    }, 0);
})();
