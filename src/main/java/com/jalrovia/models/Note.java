package com.jalrovia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A note or a to-do: title, content, an optional reminder (alarm time in ms and an RFC 5545
 * recurrence rule) and, for to-dos, whether it is done. Notes and to-dos live in their own
 * databases (DbHelper, DbHelperTodo) with the same columns.
 */
public class Note implements Parcelable {

    private Long _id;
    private Long creation;
    private Long lastModification;
    private String title;
    private String content;
    private Long alarm;
    private String recurrenceRule;
    private boolean done;
    private List<Attachment> attachmentsList = new ArrayList<>();

    public Note() {
    }

    protected Note(Parcel in) {
        _id = (Long) in.readValue(Long.class.getClassLoader());
        creation = (Long) in.readValue(Long.class.getClassLoader());
        lastModification = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        alarm = (Long) in.readValue(Long.class.getClassLoader());
        recurrenceRule = in.readString();
        done = in.readInt() == 1;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getCreation() {
        return creation;
    }

    public void setCreation(Long creation) {
        this.creation = creation;
    }

    public Long getLastModification() {
        return lastModification;
    }

    public void setLastModification(Long lastModification) {
        this.lastModification = lastModification;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getAlarm() {
        return alarm;
    }

    public void setAlarm(Long alarm) {
        this.alarm = alarm;
    }

    public String getRecurrenceRule() {
        return recurrenceRule;
    }

    public void setRecurrenceRule(String recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public List<Attachment> getAttachmentsList() {
        return attachmentsList;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Note)) {
            return false;
        }
        Note other = (Note) o;
        return _id != null ? _id.equals(other._id) : this == o;
    }

    @Override
    public int hashCode() {
        return _id != null ? _id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(_id);
        dest.writeValue(creation);
        dest.writeValue(lastModification);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeValue(alarm);
        dest.writeString(recurrenceRule);
        dest.writeInt(done ? 1 : 0);
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
