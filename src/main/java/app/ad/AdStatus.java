package app.ad;

import java.util.HashMap;

/**
 * Status holder for one ad source. name defaults to "", active to false, code and index to 0, and
 * type and message stay null until set.
 */
public class AdStatus {

    public String name = "";
    public Integer type;
    public int code;
    public String message;
    public int index;

    public boolean active = false;

    public AdStatus() {
        new HashMap<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
