/*
 * Holds a list of heart-rate zones and a flag saying whether they are custom, plus a shared
 * DEFAULT instance built from five preset zones. Each Zone is a plain min/max pair, and the
 * connector's deserializer fills these objects through the setters.
 */
package org.priravan.entities.athlete;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HearRate {
	@SerializedName("custom_zones")
	private boolean customZones;

	/**
	 * Stays null until setZones is called.
	 */
	private List<Zone> zones;

	public boolean isCustomZones() {
		return customZones;
	}

	public void setCustomZones(boolean customZones) {
		this.customZones = customZones;
	}

	public List<Zone> getZones() {
		return zones;
	}

	public void setZones(List<Zone> zones) {
		this.zones = zones;
	}

	public static class Zone {
		private int min;
		private int max;

		public Zone() {
		}

		public Zone(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public int getMin() {
			return min;
		}

		public void setMin(int min) {
			this.min = min;
		}

		public int getMax() {
			return max;
		}

		public void setMax(int max) {
			this.max = max;
		}

		/**
		 * Adjacent preset zones share a boundary: for example, zone 1 ends at 115 and zone 2
		 * starts at 115, so a value of 115 matches both.
		 */
		public static final int DEFAULT_ZONE_1_MIN = 0;
		public static final int DEFAULT_ZONE_1_MAX = 115;
		public static final int DEFAULT_ZONE_2_MIN = 115;
		public static final int DEFAULT_ZONE_2_MAX = 152;
		public static final int DEFAULT_ZONE_3_MIN = 152;
		public static final int DEFAULT_ZONE_3_MAX = 171;
		public static final int DEFAULT_ZONE_4_MIN = 171;
		public static final int DEFAULT_ZONE_4_MAX = 190;
		public static final int DEFAULT_ZONE_5_MIN = 190;
		/**
		 * The last zone's max of -1 is below its min of 190, so code comparing a value against max
		 * has to handle this zone separately.
		 */
		public static final int DEFAULT_ZONE_5_MAX = -1;
	}

	/**
	 * Built once when the class is initialised, and every caller shares it; getZones returns this
	 * instance's own list, not a copy.
	 */
	public static final HearRate DEFAULT = createDefaultZones();

	/**
	 * Creation de la zone par defaut
	 *
	 * @return the default HearRate object
	 */
	private static HearRate createDefaultZones() {
		// A private static method of the same class, so it sets the private fields directly
		// instead of using the setters.
		HearRate hearRate = new HearRate();
		hearRate.customZones = false;
		hearRate.zones = new ArrayList<Zone>(2);
		hearRate.zones.add(new Zone(Zone.DEFAULT_ZONE_1_MIN, Zone.DEFAULT_ZONE_1_MAX));
		hearRate.zones.add(new Zone(Zone.DEFAULT_ZONE_2_MIN, Zone.DEFAULT_ZONE_2_MAX));
		hearRate.zones.add(new Zone(Zone.DEFAULT_ZONE_3_MIN, Zone.DEFAULT_ZONE_3_MAX));
		hearRate.zones.add(new Zone(Zone.DEFAULT_ZONE_4_MIN, Zone.DEFAULT_ZONE_4_MAX));
		hearRate.zones.add(new Zone(Zone.DEFAULT_ZONE_5_MIN, Zone.DEFAULT_ZONE_5_MAX));

		return hearRate;
	}
}
