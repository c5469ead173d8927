/*
 * Holds one parsed forecast reply as WeatherFactory.parseForecast fills it: the reply's code,
 * message and day count, the city's id, name, country, coordinates and population, and a list of
 * ForecastDay in the order they were added. String fields start empty rather than null, so a reply
 * missing them still reads as an empty string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A forecast reply: the city, the reply's code and message, and its days in order. */
public final class Forecast {
	private String cityId = "";
	private String cityName = "";
	private String country = "";
	private String message = "";
	private int count;
	private double latitude;
	private double longitude;
	private long population;
	private int code;
	/**
	 * Final and created here, so the list is never null; addForecast appends to it.
	 */
	private final List<ForecastDay> forecasts = new ArrayList<ForecastDay>();

	public String getCityId() { return cityId; }
	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public long getPopulation() { return population; }
	public void setPopulation(long population) { this.population = population; }
	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }

	public void addForecast(ForecastDay day) {
		forecasts.add(day);
	}

	public List<ForecastDay> getForecasts() {
		// Returns the list itself, not a copy, so changes made through it change this forecast.
		return forecasts;
	}
}
