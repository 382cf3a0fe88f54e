/*
 * Holds one media item's ids, name, path, bucket and date, along with size text, a tag, a File, a
 * checked flag and effect fields, and can be passed between Android components as a Parcelable.
 * Only key_id, id, Name, path, bucket_id, bucket_name and date cross a Parcel; every other field
 * comes back at its default after a round trip.
 */
package com.application.whatsCleanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class MediaData implements Parcelable{
    private int key_id;
    private String id;
    private String Name;
    private String FileSize;
    private String path;
    private String bucket_id;
    private String bucket_name;
    private String date;
    private int effect_id;
    private String effect_name;
    /**
     * Starts as "NA" under every constructor, the Parcel one included, because this field is never
     * parceled.
     */
    private String effect_description = "NA";

    private int effect_sub_id;

    private String mTag ;
    private File mFile;

    private boolean isChecked;
    public MediaData() {
    }

    /**
     * Sets only the seven parceled fields; the rest keep their defaults.
     */
    public MediaData(int key_id, String id, String name, String path, String bucket_id, String bucket_name, String date) {
        this.key_id = key_id;
        this.id = id;
        this.Name = name;
        this.path = path;
        this.bucket_id = bucket_id;
        this.bucket_name = bucket_name;
        this.date = date;
    }
    /**
     * Reads in exactly the order writeToParcel writes: one int, then six strings. Reordering
     * either side would shift every value into the wrong field.
     */
    public MediaData(Parcel in) {
        key_id = in.readInt();

        id = in.readString();
        Name = in.readString();

        path = in.readString();
        bucket_id = in.readString();
        bucket_name = in.readString();
        date = in.readString();
    }

    /**
     * Used by Android to rebuild single instances from a Parcel and to allocate arrays whose slots
     * start null.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    /**
     * Checked state lives only in this object; it is not parceled, so a copy rebuilt from a Parcel
     * starts unchecked.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getChecked() {
        return this.isChecked;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getEffect_id() {
        return effect_id;
    }

    public void setEffect_id(int effect_id) {
        this.effect_id = effect_id;
    }

    public String getEffect_name() {
        return effect_name;
    }

    public void setEffect_name(String effect_name) {
        this.effect_name = effect_name;
    }

    public String getEffect_description() {
        return effect_description;
    }

    public void setEffect_description(String effect_description) {
        this.effect_description = effect_description;
    }

    public int getEffect_sub_id() {
        return effect_sub_id;
    }

    public void setEffect_sub_id(int effect_sub_id) {
        this.effect_sub_id = effect_sub_id;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String FileSize) {
        this.FileSize = FileSize;
    }

    public void setTag(String Tag) {
        this.mTag = Tag;
    }

    public String getTag() {
        return this.mTag;
    }

    public void setmFile(File mFile) {
        this.mFile = mFile;
    }

    public File getmFile() {
        return this.mFile;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven fields in the order the Parcel constructor reads them; FileSize, the tag,
     * mFile, the checked flag and the effect fields are not written, and flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(key_id);
        parcel.writeString(id);
        parcel.writeString(Name);
        parcel.writeString(path);
        parcel.writeString(bucket_id);
        parcel.writeString(bucket_name);
        parcel.writeString(date);

    }
}
