package com.garrivia.chickenfree.Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One meal plan: the plan (meal) it belongs to, the dish with its code and picture, and when it
 * is planned (date dd-MM-yyyy, time HH:mm in 24 hours).
 */
public class mealplanner_Comment {

    private final long id;
    private final String plan;
    private final String name;
    private final String code;
    private final String date;
    private final String time;
    private final String img;
    /** What the plan is listed under: its date, or a label such as past reminders. */
    private String date_display;

    public mealplanner_Comment(long id, String plan, String name, String code, String date, String time, String img) {
        this.id = id;
        this.plan = plan;
        this.name = name;
        this.code = code;
        this.date = date;
        this.time = time;
        this.img = img;
        this.date_display = date;
    }

    /**
     * When the meal is planned; a plan without a time counts from the start of its day. Throws
     * IllegalStateException when the stored date does not read.
     */
    public Date getActualDate() {
        boolean withTime = time != null && !time.trim().isEmpty();
        try {
            return new SimpleDateFormat(withTime ? "dd-MM-yyyy HH:mm" : "dd-MM-yyyy", Locale.US)
                    .parse(withTime ? date + " " + time.trim() : date);
        } catch (ParseException e) {
            throw new IllegalStateException("unreadable meal plan date: " + date + " " + time, e);
        }
    }

    public String getDate_display() {
        return date_display;
    }

    public void setDate_display(String date_display) {
        this.date_display = date_display;
    }

    public String getPlan() {
        return plan;
    }

    /** The dish. */
    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getImg() {
        return img;
    }
}
