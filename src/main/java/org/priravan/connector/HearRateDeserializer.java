/*
 * Turns a JSON object wrapping a "heart_rate" member into a HearRate for Gson, copying the
 * custom_zones flag and building one Zone per entry of the zones array from its min and max.
 */
package org.priravan.connector;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.priravan.entities.athlete.HearRate;

public class HearRateDeserializer implements JsonDeserializer<HearRate> {
	@Override
	public HearRate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		HearRate hearRate = new HearRate();
		// Fields are read by hand from the nested "heart_rate" object, so the input must be
		// wrapped one level deeper than HearRate itself.
		JsonObject heartRateObject = json.getAsJsonObject().get("heart_rate").getAsJsonObject();
		hearRate.setCustomZones(heartRateObject.get("custom_zones").getAsBoolean());

		JsonArray zonesArray = heartRateObject.get("zones").getAsJsonArray();
		// An empty zones array leaves zones unset, so getZones returns null rather than an empty
		// list.
		if (zonesArray != null && zonesArray.size() > 0) {
			List<HearRate.Zone> zoneArrayList = new ArrayList<HearRate.Zone>(zonesArray.size());
			for (JsonElement zone : zonesArray) {
				JsonObject zoneObject = zone.getAsJsonObject();
				int min = zoneObject.get("min").getAsInt();
				int max = zoneObject.get("max").getAsInt();
				// Zones keep the order they have in the JSON array.
				HearRate.Zone newZone = new HearRate.Zone(min, max);
				zoneArrayList.add(newZone);
			}

			hearRate.setZones(zoneArrayList);
		}

		return hearRate;
	}

}
