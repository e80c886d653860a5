/*
 * Builds a bar chart from one table of the shared HealthDatabase, chosen by the "TYPE" intent
 * extra. onCreate sets up the toolbar and chart style, then setValues reads the matching cursor.
 * For each row, the first space-separated token of the reading becomes a bar and cdate becomes
 * that bar's x label. After the data is set, onCreate limits the visible range and switches value
 * labels on. Back and the toolbar Up button both close the screen with the same exit animation.
 */
package com.syvilia;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * Shows one bar per stored reading for the kind named by the "TYPE" intent extra, labelled with
 * each row's cdate (blood pressure: a systolic and a diastolic bar per reading).
 */
public class GraphActivity extends AppCompatActivity {
	
	private BarChart mChart;
	/**
	 * Helper assigned in onCreate; it must be set before setValues runs, since every branch
	 * queries it.
	 */
	private HealthDatabase connection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.graph_activity);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_graph);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Graph");
		Utility.applyFontForToolbarTitle(this, mToolbar);
		// createInstance builds the helper only on its first call, so getInstance on the next line
		// returns a helper here.
		HealthDatabase.createInstance(this);
		connection = HealthDatabase.getInstance();
		mChart = (BarChart) findViewById(R.id.chart1);
		// no description text
		mChart.setDescription("");
		// if more than 60 entries are displayed in the chart, no values will
		// be drawn
		mChart.setMaxVisibleValueCount(60);
		mChart.setPinchZoom(true);
		mChart.setDrawBarShadow(false);
		mChart.setDrawGridBackground(false);
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setSpaceBetweenLabels(0);
		xAxis.setDrawGridLines(false);
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		mChart.getLegend().setEnabled(false);
		setValues();
		// Shows at most four x-values at once, with the rest reached by scrolling. It comes after
		// setValues because the chart scales this against the range of the loaded data.
		mChart.setVisibleXRangeMaximum(4f);
		mChart.setDrawValueAboveBar(true);
		// setValues turned value drawing off on each set, so this loop turns it back on. Values
		// then show above the bars while no more than 60 are visible.
		for(IDataSet<?> set : mChart.getData().getDataSets()){
			set.setDrawValues(!set.isDrawValuesEnabled());
		}
		mChart.invalidate();
	}
	
	/**
	 * A missing, empty or unknown type leaves every list empty, and the chart still gets one empty
	 * set. Each branch closes its own cursor.
	 */
	private void setValues(){
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
		ArrayList<String> xVals = new ArrayList<String>();
		Intent intent = getIntent();
		if(intent != null){
			String type = intent.getStringExtra("TYPE");
			if(type != null && type.length() > 0){
				if(type.equalsIgnoreCase("Fitness")){
					Cursor c = connection.getAllFitnessItems();
					int i = 0;
					if (c.moveToFirst()) {
						do {
							float val = Float.valueOf(c.getString(c.getColumnIndex("bmi")));
							// The x index i equals the position of the label added next, so bar i
							// is labelled xVals.get(i).
							yVals1.add(new BarEntry(val, i++));
							xVals.add(c.getString(c.getColumnIndex("cdate")));
						} while (c.moveToNext());
					}
					c.close();
				}else if(type.equalsIgnoreCase("Glucometer")){
					Cursor c = connection.getAllDiabetesItems();
					int i = 0;
					if (c.moveToFirst()) {
						do {
							try{
								// Only the text before the first space is parsed, so "120 mg/dL"
								// gives 120f. A row that fails to parse is skipped before i grows,
								// which keeps bars and labels in step: rows ok, bad, ok become
								// bars 0 and 1.
								String[] strVals = c.getString(c.getColumnIndex("bllodsugar")).split(" ");
								float val = Float.valueOf(strVals[0]);
								yVals1.add(new BarEntry(val, i++));
								xVals.add(c.getString(c.getColumnIndex("cdate")));
							}catch(NumberFormatException e){
								
							}
						} while (c.moveToNext());
					}
					c.close();
				}else if(type.equalsIgnoreCase("Blood Pressure")){
					// Systolic bars in the first set, diastolic in a second set at the same index.
					Cursor c = connection.getAllBloodPressureItems();
					int i = 0;
					if (c.moveToFirst()) {
						do {
							try{
								// Both values are parsed before either list grows, as in Glucometer.
								float sys = Float.valueOf(c.getString(c.getColumnIndex("systolic")).split(" ")[0]);
								float dia = Float.valueOf(c.getString(c.getColumnIndex("diastolic")).split(" ")[0]);
								// The diastolic entry takes i before the increment on the next
								// line, so both bars of a reading share one x index.
								yVals2.add(new BarEntry(dia, i));
								yVals1.add(new BarEntry(sys, i++));
								xVals.add(c.getString(c.getColumnIndex("cdate")));
							}catch(NumberFormatException e){
								
							}
						} while (c.moveToNext());
					}
					c.close();
				}else if(type.equalsIgnoreCase("Water")){
					Cursor c = connection.getAllWaterLevelItems();
					int i = 0;
					if (c.moveToFirst()) {
						do {
							try{
								String[] strVals = c.getString(c.getColumnIndex("waterlevel")).split(" ");
								yVals1.add(new BarEntry(Float.valueOf(strVals[0]), i++));
								xVals.add(c.getString(c.getColumnIndex("cdate")));
							}catch(NumberFormatException e){
								
							}
						} while (c.moveToNext());
					}
					c.close();
				}else if(type.equalsIgnoreCase("Heart Rate")){
					Cursor c = connection.getAllHeartRateItems();
					int i = 0;
					if (c.moveToFirst()) {
						do {
							String[] strVals = c.getString(c.getColumnIndex("pulserate")).split(" ");
							float val = Float.valueOf(strVals[0]);
							yVals1.add(new BarEntry(val, i++));
							xVals.add(c.getString(c.getColumnIndex("cdate")));
						} while (c.moveToNext());
					}
					c.close();
				}
			}
			
		}
		BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
		set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
		set1.setDrawValues(false);
		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);
		// A second set exists only when the blood pressure branch added rows; every other kind
		// yields one set.
		if(!yVals2.isEmpty()){
			BarDataSet set2 = new BarDataSet(yVals2, "Diastolic");
			set2.setColors(getResources().getColor(R.color.app_color));
			set2.setDrawValues(false);
			dataSets.add(set2);
		}
		// xVals holds one label for each index used above, so labels and bars line up.
		BarData data = new BarData(xVals, dataSets);
		mChart.setData(data);
		mChart.invalidate();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean returnval = false;

		switch (item.getItemId()) {
			// Up in the toolbar behaves like back: it finishes with the same exit animation.
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
				returnval = true;
				break;
			default:
				returnval = super.onOptionsItemSelected(item);
				break;
		}
		return returnval;
	}
	
	@Override
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
	}
}
