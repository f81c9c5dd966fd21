/*
 * Stand-in for the web shop's storefront (the Demandware site under ShopURLUtils.baseURL): the
 * sign-in (a GET, or a form POST for UserManager's email sign-in) that gives the shop's session
 * cookies, the cart count that CartUtil reads as {"quantity": n} for the cookie's cart, the pages
 * the WebView opens (home, search, cart, and the customer's order history and wish list, which
 * answer 422 to a session that is not signed in). Accounts are the backend's own (LoyaltyBackend).
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Shop {

    private static final String SESSION_COOKIE = "dwsid";
    private static final String CUSTOMER_COOKIE = "dwcustomer";

    private final LoyaltyBackend backend;
    /** Session id to signed-in email. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Customer email (lower case) to product id and quantity. */
    private final Map<String, Map<String, Integer>> carts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Shop(LoyaltyBackend backend) {
        this.backend = backend;
    }

    /** One storefront request: the pipeline is the last path segment, e.g. MyShopApp-CartCount. */
    synchronized BackendServer.Reply handle(String path, Map<String, String> query, Map<String, String> cookies) {
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        String pipeline = trimmed.substring(trimmed.lastIndexOf('/') + 1);
        String session = cookies.get(SESSION_COOKIE);
        if (session != null && !sessions.containsKey(session)) {
            session = null;
        }
        switch (pipeline) {
            case "MyShopApp-Authenticate":
                return authenticate(trimmed, query, session);
            case "MyShopApp-CartCount":
                return cartCount(session);
            case "Cart-AddProduct":
                return addProduct(query, session);
            case "Cart-Show":
                return showCart(session);
            case "Home-Show":
                return BackendServer.Reply.html(200, "<html><body><h1>Shop</h1></body></html>");
            case "Search-Show":
                return BackendServer.Reply.html(200, "<html><body><h1>Search</h1><p>" + escape(query.getOrDefault("q", "")) + "</p></body></html>");
            case "Order-History":
            case "Wishlist-Show":
                return accountPage(pipeline, session);
            default:
                return BackendServer.Reply.html(404, "<html><body><h1>Not found</h1><p>" + escape(pipeline) + "</p></body></html>");
        }
    }

    /**
     * type=email checks username and password; type=facebook signs in the account linked to the
     * token's email. 422 on failure, as the app expects; on success a redirect to the target page
     * of the site's locale (the path before the pipeline) with the new cookies.
     */
    private BackendServer.Reply authenticate(String path, Map<String, String> query, String session) {
        String type = query.get("type");
        String email;
        if ("email".equals(type)) {
            email = backend.shopSignIn(query.get("username"), query.get("password"));
        } else if ("facebook".equals(type)) {
            email = backend.shopFacebookSignIn(query.get("accessToken"), query.get("email"));
        } else {
            return BackendServer.Reply.html(400, "<html><body><h1>Unknown sign-in type</h1></body></html>");
        }
        if (email == null) {
            return BackendServer.Reply.html(422, "<html><body><h1>Sign-in failed</h1></body></html>");
        }
        String newSession = newSessionId();
        if (session != null) sessions.remove(session);
        sessions.put(newSession, email);
        String target = query.get("target");
        BackendServer.Reply reply = BackendServer.Reply.html(302, "<html><body><h1>Signed in</h1></body></html>");
        reply.location = path.substring(0, path.lastIndexOf('/')) + (target == null ? "/Home-Show" : target);
        reply.addCookie(SESSION_COOKIE + "=" + newSession + "; Path=/");
        reply.addCookie(CUSTOMER_COOKIE + "=" + Integer.toHexString(email.toLowerCase().hashCode()) + "; Path=/");
        return reply;
    }

    /** A customer's own page: 422 (sign in again, as the app expects) unless the session is signed in. */
    private BackendServer.Reply accountPage(String pipeline, String session) {
        String email = session == null ? null : sessions.get(session);
        if (email == null) {
            return BackendServer.Reply.html(422, "<html><body><h1>Please sign in</h1></body></html>");
        }
        return BackendServer.Reply.html(200, "<html><body><h1>" + escape(pipeline) + "</h1><p>" + escape(email) + "</p></body></html>");
    }

    private BackendServer.Reply cartCount(String session) {
        JsonObject answer = new JsonObject();
        answer.addProperty("quantity", quantity(session == null ? null : carts.get(cartKey(session))));
        return BackendServer.Reply.json(200, answer);
    }

    /** Adds to the signed-in customer's cart; 422 (sign in again) without a session. */
    private BackendServer.Reply addProduct(Map<String, String> query, String session) {
        if (session == null) {
            return BackendServer.Reply.html(422, "<html><body><h1>Please sign in</h1></body></html>");
        }
        String pid = query.get("pid");
        if (pid == null || pid.trim().isEmpty()) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "pid is required");
            return BackendServer.Reply.json(400, error);
        }
        int quantity;
        try {
            quantity = query.containsKey("Quantity") ? Integer.parseInt(query.get("Quantity")) : 1;
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity < 1) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "Quantity must be a positive number");
            return BackendServer.Reply.json(400, error);
        }
        Map<String, Integer> cart = carts.computeIfAbsent(cartKey(session), k -> new LinkedHashMap<>());
        cart.merge(pid.trim(), quantity, Integer::sum);
        JsonObject answer = new JsonObject();
        answer.addProperty("quantity", quantity(cart));
        return BackendServer.Reply.json(200, answer);
    }

    private BackendServer.Reply showCart(String session) {
        Map<String, Integer> cart = session == null ? null : carts.get(cartKey(session));
        StringBuilder html = new StringBuilder("<html><body><h1>Cart</h1><ul>");
        if (cart != null) {
            cart.forEach((pid, quantity) -> html.append("<li>").append(escape(pid)).append(" x ").append(quantity).append("</li>"));
        }
        html.append("</ul><p>").append(quantity(cart)).append(" items</p></body></html>");
        return BackendServer.Reply.html(200, html.toString());
    }

    private String cartKey(String session) {
        return sessions.get(session).toLowerCase();
    }

    private static int quantity(Map<String, Integer> cart) {
        int sum = 0;
        if (cart != null) for (int quantity : cart.values()) sum += quantity;
        return sum;
    }

    private String newSessionId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) id.append(String.format("%02x", b));
        return id.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
