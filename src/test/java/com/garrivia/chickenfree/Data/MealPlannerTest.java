package com.garrivia.chickenfree.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MealPlannerTest {

    private static String date(Calendar calendar) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
    }

    private static String time(Calendar calendar) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(calendar.getTime());
    }

    @Test
    public void plansBeforeNowArePastAndLaterOnesUpcoming() {
        Context context = RuntimeEnvironment.getApplication();
        mealplanner_SqlOperations planner = new mealplanner_SqlOperations(context);
        planner.open();

        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        Calendar inTwoHours = Calendar.getInstance();
        inTwoHours.add(Calendar.HOUR_OF_DAY, 2);
        Calendar twoHoursAgo = Calendar.getInstance();
        twoHoursAgo.add(Calendar.HOUR_OF_DAY, -2);
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.DATE, 31);

        planner.insert_mealplan("Dinner", "Soup", "s1", date(lastWeek), time(lastWeek), "img1");
        planner.insert_mealplan("Lunch", "Rice", "r1", date(inTwoHours), time(inTwoHours), "img2");
        planner.insert_mealplan("Breakfast", "Eggs", "e1", date(twoHoursAgo), time(twoHoursAgo), "img3");
        planner.insert_mealplan("Dinner", "Cake", "c1", date(nextMonth), "", "img4");

        List<mealplanner_Comment> plans = planner.getAllMealPlans();
        planner.close();
        assertEquals(4, plans.size());
        long now = System.currentTimeMillis();
        assertTrue("a plan of last week is past", now > plans.get(0).getActualDate().getTime());
        assertTrue("a plan two hours ahead is upcoming", now <= plans.get(1).getActualDate().getTime());
        assertTrue("a plan two hours ago is past", now > plans.get(2).getActualDate().getTime());
        assertTrue("a plan next month without a time is upcoming", now <= plans.get(3).getActualDate().getTime());
        assertEquals("Rice", plans.get(1).getName());
        assertEquals("Lunch", plans.get(1).getPlan());
    }

    @Test
    public void aPlanIsDeletedByPlanAndDish() {
        mealplanner_SqlOperations planner = new mealplanner_SqlOperations(RuntimeEnvironment.getApplication());
        planner.open();
        planner.insert_mealplan("Dinner", "Soup", "s1", "01-01-2030", "19:00", "");
        planner.insert_mealplan("Lunch", "Soup", "s1", "02-01-2030", "12:00", "");
        planner.delete_planner_single("Dinner", "Soup");
        List<mealplanner_Comment> plans = planner.getAllMealPlans();
        planner.close();
        assertEquals(1, plans.size());
        assertEquals("Lunch", plans.get(0).getPlan());
    }
}
