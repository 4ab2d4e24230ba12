package com.iflytek.hi_panda_parent.controller.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 单条天气信息
 *
 */
public class WeatherInfo implements Parcelable {

    // 城市信息
    @SerializedName("city")
    private String city;

    // AQI质量的指数
    @SerializedName("airData")
    private int airData;

    // 当前空气污染质量等级
    @SerializedName("airQuality")
    private String airQuality;

    // 当前温度
    @SerializedName("temp")
    private int temp;

    // 当日最低最高温度
    @SerializedName("tempRange")
    private String tempRange;

    // 风向
    @SerializedName("wind")
    private String wind;

    // 风力等级
    @SerializedName("windLevel")
    private int windLevel;

    // 相对湿度
    @SerializedName("humidity")
    private String humidity;

    // 天气情况
    @SerializedName("weather")
    private String weather;

    // 天气质量等级
    @SerializedName("weatherLevel")
    private String weatherLevel;

    // PM2.5质量
    @SerializedName("pm25")
    private String pm25;

    // 穿衣提示
    @SerializedName("clothPrompt")
    private String clothPrompt;

    // 上次更新时间
    @SerializedName("lastUpdateTime")
    private String lastUpdateTime;

    /**
     * Leaves the int fields at 0 and the strings null until setters or Gson fill them.
     */
    public WeatherInfo()
    {

    }

    public int getAirData() {
        return airData;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public String getCity() {
        return city;
    }

    public String getClothPrompt() {
        return clothPrompt;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getPm25() {
        return pm25;
    }

    /**
     * A whole number only; fractional temperatures cannot be held here.
     */
    public int getTemp() {
        return temp;
    }

    public String getTempRange() {
        return tempRange;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherLevel() {
        return weatherLevel;
    }

    public String getWind() {
        return wind;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public void setAirData(int airData) {
        this.airData = airData;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClothPrompt(String clothPrompt) {
        this.clothPrompt = clothPrompt;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTempRange(String tempRange) {
        this.tempRange = tempRange;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeatherLevel(String weatherLevel) {
        this.weatherLevel = weatherLevel;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is city, airData, airQuality, temp, tempRange, wind, windLevel, humidity, weather,
     * weatherLevel, pm25, clothPrompt, lastUpdateTime. A new field has to be added at the same
     * position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeInt(airData);
        dest.writeString(airQuality);
        dest.writeInt(temp);
        dest.writeString(tempRange);
        dest.writeString(wind);
        dest.writeInt(windLevel);
        dest.writeString(humidity);
        dest.writeString(weather);
        dest.writeString(weatherLevel);
        dest.writeString(pm25);
        dest.writeString(clothPrompt);
        dest.writeString(lastUpdateTime);
    }

    /**
     * Public, static and named CREATOR, as Android's Parcelable contract requires for rebuilding
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel source) {
            return new WeatherInfo(source);
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    /**
     * Protected, so a subclass can reuse it. It must read in exactly the order writeToParcel
     * writes, because a Parcel holds no field names.
     */
    protected WeatherInfo(Parcel parcel)
    {
        city = parcel.readString();
        // An int read here must match the writeInt at the same position; reading it as a string
        // would shift every later field.
        airData = parcel.readInt();
        airQuality = parcel.readString();
        temp = parcel.readInt();
        tempRange = parcel.readString();
        wind = parcel.readString();
        windLevel = parcel.readInt();
        humidity = parcel.readString();
        weather = parcel.readString();
        weatherLevel = parcel.readString();
        pm25 = parcel.readString();
        clothPrompt = parcel.readString();
        lastUpdateTime = parcel.readString();
    }
}
