package com.syvilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.norvinex.AppTest;
import com.norvinex.HomeTest;
import com.norvinex.MainFragment;
import com.norvinex.InfoDialog;
import com.norvinex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Daily Health: record each kind from its tab, list it, graph it; tabs; an empty field. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest extends AppTest {

    private HealthandFitnessActivity hub;

    @After
    public void dropDatabase() throws Exception {
        // HealthDatabase keeps one instance per process; each test gets a fresh app and file.
        Field f = HealthDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private HealthandFitnessActivity openHub() {
        return hub = HomeTest.openTile(MainFragment.class, "Daily Health", HealthandFitnessActivity.class);
    }

    private View tab(int position) {
        ((ViewPager) hub.findViewById(R.id.viewpager)).setCurrentItem(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = hub.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return f.getView();
    }

    /** Taps the tab's add button, fills the form it opens and saves it. Returns the form. */
    private Activity record(int position, int[] ids, String... texts) {
        tab(position).findViewById(R.id.add_new_task).performClick();
        Intent form = shadowOf(hub).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(classOf(form), form).setup().get();
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        }
        a.findViewById(R.id.save_task).performClick();
        openHub();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String rowText(View tab, int id) {
        ListView list = tab.findViewById(R.id.tasks_list);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private BarData graph(int position) {
        tab(position);
        shadowOf(hub).clickMenuItem(R.id.graph);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        GraphActivity g = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        return ((BarChart) g.findViewById(R.id.chart1)).getData();
    }

    @Test
    public void eachTabShowsItsOwnList() {
        openHub();
        String[] texts = {"to add Fitness tap ", "to add Glucometer tap ", "to add Blood Pressure tap ",
                "to add Heart Rate tap ", "to add water level tap "};
        for (int i = 0; i < texts.length; i++) {
            TextView empty = tab(i).findViewById(R.id.tv_no_tasks);
            assertEquals(texts[i], empty.getText().toString());
        }
    }

    @Test
    public void fitnessIsRecordedListedAndGraphed() {
        openHub();
        tab(0).findViewById(R.id.add_new_task).performClick();
        Intent form = shadowOf(hub).getNextStartedActivity();
        FitnessActivity a = Robolectric.buildActivity(FitnessActivity.class, form).setup().get();
        ((Spinner) a.findViewById(R.id.height_units)).setSelection(1);
        ((EditText) a.findViewById(R.id.height)).setText("170");
        // A weight in pounds is turned into kilograms: 143.3 Lb is 65 kg
        ((Spinner) a.findViewById(R.id.spinner_units)).setSelection(1);
        ((EditText) a.findViewById(R.id.weight)).setText("143.3");
        assertEquals("22.4", ((TextView) a.findViewById(R.id.textBMI)).getText().toString());
        ((Spinner) a.findViewById(R.id.spinner_units)).setSelection(0);
        ((EditText) a.findViewById(R.id.weight)).setText("65");
        assertEquals("22.4", ((TextView) a.findViewById(R.id.textBMI)).getText().toString());
        a.findViewById(R.id.layoutBMI).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        a.findViewById(R.id.save_task).performClick();
        assertTrue(a.isFinishing());
        openHub();

        View list = tab(0);
        assertEquals("Height : 170 Cm", rowText(list, R.id.height));
        assertEquals("Weight : 65 Kg", rowText(list, R.id.weight));
        assertEquals("BMI : 22.4", rowText(list, R.id.bmi));
        BarData data = graph(0);
        assertEquals(22.4f, data.getDataSets().get(0).getEntryForIndex(0).getVal(), 0.001f);
    }

    @Test
    public void bloodSugarIsRecordedListedAndGraphed() {
        openHub();
        record(1, new int[]{R.id.blood_sugar}, "110");
        assertEquals("Blood Sugar : 110 mmol/L", rowText(tab(1), R.id.bmi));
        assertEquals(110f, graph(1).getDataSets().get(0).getEntryForIndex(0).getVal(), 0.001f);
    }

    @Test
    public void bloodPressureIsRecordedListedAndGraphed() {
        openHub();
        record(2, new int[]{R.id.systolic, R.id.diastolic}, "120", "80");
        View list = tab(2);
        assertEquals("Systolic : 120 mm Hg", rowText(list, R.id.height));
        assertEquals("Diastolic : 80 mm Hg", rowText(list, R.id.weight));
        BarData data = graph(2);
        assertEquals(1, data.getXValCount());
        assertEquals(120f, data.getDataSets().get(0).getEntryForIndex(0).getVal(), 0.001f);
        assertEquals(80f, data.getDataSets().get(1).getEntryForIndex(0).getVal(), 0.001f);
    }

    @Test
    public void heartRateIsRecordedListedAndGraphed() {
        openHub();
        record(3, new int[]{R.id.pulse_rate}, "72");
        assertEquals("Pulse Rate : 72 bpm", rowText(tab(3), R.id.bmi));
        assertEquals(72f, graph(3).getDataSets().get(0).getEntryForIndex(0).getVal(), 0.001f);
    }

    @Test
    public void waterIsRecordedListedAndGraphed() {
        openHub();
        record(4, new int[]{R.id.water_level}, "250");
        assertEquals("Water level : 250 ml", rowText(tab(4), R.id.bmi));
        assertEquals(250f, graph(4).getDataSets().get(0).getEntryForIndex(0).getVal(), 0.001f);
    }

    @Test
    public void emptyFieldIsRejected() {
        openHub();
        Activity a = record(3, new int[]{R.id.pulse_rate}, "  ");
        assertEquals("Please enter pulse rate", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, tab(3).findViewById(R.id.no_tasks_layout).getVisibility());
    }
}
