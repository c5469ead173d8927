/*
 * Holds one day's readings from a forecast reply, as WeatherFactory.parseForecast sets them, and
 * turns two of them into display text. The reply gives the date in seconds and the parser stores
 * it times 1000, the unit Date and formatDate expect. The condition text comes from the weather id
 * through WeatherFactory.getStatusResId, not from weatherMain or weatherDescription, so its
 * language follows the app's resources.
 */
package unnamed;

import android.content.Context;


import java.text.SimpleDateFormat;
import java.util.Date;

/** One day of a forecast; the date is in milliseconds, temperatures in °C. */
public final class ForecastDay {
	private long lastUpdate;
	private long date;
	private double pressure;
	private int humidity;
	private int windDegree;
	private double windSpeed;
	private int cloudiness;
	private double dayTemp;
	private double nightTemp;
	private double eveTemp;
	private double mornTemp;
	private double minTemp;
	private double maxTemp;
	private int weatherId;
	/**
	 * The three strings start empty, so they are null only if a setter is given null.
	 */
	private String weatherMain = "";
	private String weatherDescription = "";
	private String weatherIcon = "";

	public void setLastUpdate(long lastUpdate) { this.lastUpdate = lastUpdate; }
	public long getDate() { return date; }
	public void setDate(long date) { this.date = date; }
	public double getPressure() { return pressure; }
	public void setPressure(double pressure) { this.pressure = pressure; }
	public int getHumidity() { return humidity; }
	public void setHumidity(int humidity) { this.humidity = humidity; }
	public int getWindDegree() { return windDegree; }
	public void setWindDegree(int windDegree) { this.windDegree = windDegree; }
	public double getWindSpeed() { return windSpeed; }
	public void setWindSpeed(double windSpeed) { this.windSpeed = windSpeed; }
	public int getCloudiness() { return cloudiness; }
	public void setCloudiness(int cloudiness) { this.cloudiness = cloudiness; }
	public double getDayTemp() { return dayTemp; }
	public void setDayTemp(double dayTemp) { this.dayTemp = dayTemp; }
	public double getNightTemp() { return nightTemp; }
	public void setNightTemp(double nightTemp) { this.nightTemp = nightTemp; }
	public double getEveTemp() { return eveTemp; }
	public void setEveTemp(double eveTemp) { this.eveTemp = eveTemp; }
	public double getMornTemp() { return mornTemp; }
	public void setMornTemp(double mornTemp) { this.mornTemp = mornTemp; }
	public double getMinTemp() { return minTemp; }
	public void setMinTemp(double minTemp) { this.minTemp = minTemp; }
	public double getMaxTemp() { return maxTemp; }
	public void setMaxTemp(double maxTemp) { this.maxTemp = maxTemp; }
	public int getWeatherId() { return weatherId; }
	public void setWeatherId(int weatherId) { this.weatherId = weatherId; }
	public String getWeatherMain() { return weatherMain; }
	public void setWeatherMain(String weatherMain) { this.weatherMain = weatherMain; }
	public void setWeatherDescription(String weatherDescription) { this.weatherDescription = weatherDescription; }
	public String getWeatherIcon() { return weatherIcon; }
	public void setWeatherIcon(String weatherIcon) { this.weatherIcon = weatherIcon; }

	/** The condition in the user's language, from the weather id's group. */
	public String getStatusText(Context context) {
		// An id outside every group, including 0 from a reply item without one, gives the
		// weather_unknown string.
		return context.getString(WeatherFactory.getStatusResId(weatherId));
	}

	public String formatDate(String pattern) {
		// SimpleDateFormat uses the default locale and time zone, so one date can print as
		// different days on devices in different zones. A new formatter is built on each call.
		// Example: pattern "EEE" gives the short weekday name.
		return new SimpleDateFormat(pattern).format(new Date(date));
	}
}
