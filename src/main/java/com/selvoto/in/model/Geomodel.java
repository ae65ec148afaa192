/*
 * Carries one partner's details as fourteen strings and lets lists of them cross Android component
 * boundaries through Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is the entry point the framework calls
 * to rebuild them. Coordinates, zip code and times are kept as text, exactly as set, with no
 * parsing.
 */
package com.selvoto.in.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One partner from a search, geo-search or QR lookup. Parcelable, since lists of it travel in
 * fragment arguments.
 */
public class Geomodel implements Parcelable {
    /**
     * All fields are strings and may be null; Parcel.writeString and readString carry null through
     * unchanged.
     */
    private String subtype, prjcrname, image, latitude, longitude, address, area, city, zipcode, partnerid, partprofileid, phone, opentime, closetime;

    /**
     * Needed alongside the Parcel constructor so callers can build an empty partner and fill it
     * with setters.
     */
    public Geomodel() {
    }

    /**
     * The read order must match writeToParcel line for line. Changing the order or adding a field
     * on one side only shifts every later value; for example, latitude would receive the image
     * string.
     */
    protected Geomodel(Parcel in) {
        subtype = in.readString();
        prjcrname = in.readString();
        image = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        address = in.readString();
        area = in.readString();
        city = in.readString();
        zipcode = in.readString();
        partnerid = in.readString();
        partprofileid = in.readString();
        phone = in.readString();
        opentime = in.readString();
        closetime = in.readString();
    }

    /**
     * The framework finds this static field by name to rebuild instances and arrays, so it must
     * stay public static final and named CREATOR.
     */
    public static final Creator<Geomodel> CREATOR = new Creator<Geomodel>() {
        @Override
        public Geomodel createFromParcel(Parcel in) {
            return new Geomodel(in);
        }

        @Override
        public Geomodel[] newArray(int size) {
            return new Geomodel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format; keep it in step with the Parcel constructor.
        dest.writeString(subtype);
        dest.writeString(prjcrname);
        dest.writeString(image);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(address);
        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(zipcode);
        dest.writeString(partnerid);
        dest.writeString(partprofileid);
        dest.writeString(phone);
        dest.writeString(opentime);
        dest.writeString(closetime);
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getPrjcrname() {
        return prjcrname;
    }

    public void setPrjcrname(String prjcrname) {
        this.prjcrname = prjcrname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPartprofileid() {
        return partprofileid;
    }

    public void setPartprofileid(String partprofileid) {
        this.partprofileid = partprofileid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public void setClosetime(String closetime) {
        this.closetime = closetime;
    }
}
