/*
 * Collects a bus search (a departure city, an arrival city and a journey date) and opens the bus
 * service list once the input passes its checks. The two city rows start BusCitySelector for a
 * result, with request code 12 for departure and 13 for arrival, and onActivityResult stores the
 * returned id and name. The date row opens a date picker whose choice is saved both as display
 * text and as a yyyy-MM-dd string. Each choice goes into the public static fields and is also
 * committed to the MyFlightPrefs file, and previousState reloads that file in onCreate so the last
 * search reappears.
 */
package com.travel.bus;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.travel.flights.UtilityFlights;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BusActivityMain extends AppCompatActivity
{
	TextView bus_from_city, journy_date;
	TextView bus_to_city;
	/**
	 * Being static, these values are shared by all instances and stay set after this screen
	 * finishes. The names start as "..." until a city is picked or restored.
	 */
	public static String FROM_CITY = "...", TO_CITY = "...";

	/**
	 * These hold the city ids and the yyyy-MM-dd journey date checked by the search button, where
	 * TextUtils.isEmpty treats both null and "" as not chosen.
	 */
	public static String FROM_CITY_ID, TO_CITY_ID, JOURNY_DATE;

	SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	Button searchBus;
	/**
	 * One editor is created in onCreate and reused for every write, and each batch of writes ends
	 * in commit.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences shpreference;
	RelativeLayout lytfrom,lytto,lytdeparturedate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buses_search);
		Toolbar mToolbar=(Toolbar)findViewById(R.id.toolbar_bus);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("Bus");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
		Utility.applyFontForToolbarTitle(BusActivityMain.this,mToolbar);
		
		lytfrom=(RelativeLayout)findViewById(R.id.lyt_from);
		lytto=(RelativeLayout)findViewById(R.id.lyt_to);
		lytdeparturedate=(RelativeLayout)findViewById(R.id.lyt_depart_date);
		
		bus_from_city = (TextView) findViewById(R.id.txt_buses_from_city);
		bus_to_city = (TextView) findViewById(R.id.txt_buses_to_city);
		journy_date = (TextView) findViewById(R.id.txt_depart_date);
		searchBus = (Button) findViewById(R.id.btn_search_buses);
		
		shpreference = getSharedPreferences("MyFlightPrefs", Context.MODE_PRIVATE);
		// previousState below writes through this editor and into the text views, so both must be
		// assigned before it runs.
		editor = shpreference.edit();
		// set previous search Info
		previousState();

		lytfrom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bus_from_city.setError(null);
				Intent busfromcity = new Intent(BusActivityMain.this, BusCitySelector.class);
				// onActivityResult uses the request code to tell a departure result from an
				// arrival one.
				startActivityForResult(busfromcity, 12);

			}
		});
		
		/****
		 * Handling To TextView
		 */
		lytto.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				bus_to_city.setError(null);
				Intent bustocity = new Intent(BusActivityMain.this, BusCitySelector.class);
				startActivityForResult(bustocity, 13);

			}
		});

		/**
		 * Handling Departure Date TextView
		 */
		lytdeparturedate.setOnClickListener(new View.OnClickListener()
		{

			@SuppressLint("SimpleDateFormat") 
			@Override
			public void onClick(View v)
			{

				final Calendar myCalendar = Calendar.getInstance();
				Calendar todayDate = Calendar.getInstance(Locale.US);
				try
				{
					// The picker starts on the saved journey date, or on today when none is saved.
					// If the saved string fails to parse, the calendar stays at the current
					// moment.
					myCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(shpreference.getString("BUS_JOURNY_DATE",
							dateFormatter.format(todayDate.getTime()))));
				}
				catch (ParseException e)
				{

					e.printStackTrace();
				}
				final DatePickerDialog picker = new DatePickerDialog(BusActivityMain.this, new DatePickerDialog.OnDateSetListener()
				{

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
					{
						myCalendar.set(Calendar.YEAR, year);
						myCalendar.set(Calendar.MONTH, monthOfYear);
						myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						journy_date.setText(new SimpleDateFormat("E, dd MMM", Locale.US).format(myCalendar.getTime()));
						JOURNY_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime());
						editor.putString("BUS_DEPT_DATE", new SimpleDateFormat("E, dd MMM", Locale.US).format(myCalendar.getTime()));
						editor.putString("BUS_JOURNY_DATE", JOURNY_DATE);
						editor.commit();
					}
				}, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

				// The earliest selectable date is one second before now, so today can still be
				// picked while past days are blocked.
				picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

				picker.show();
			}
		});

		/**
		 * Handling Search Button
		 */
		searchBus.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The checks run in order: departure id, arrival id, the two ids differ ignoring
				// case, a journey date, then network. Only the first failing check reports an
				// error, and the search screen opens only when all of them pass.
				if (!TextUtils.isEmpty(FROM_CITY_ID))
				{
					if (!TextUtils.isEmpty(TO_CITY_ID))
					{
						if (!FROM_CITY_ID.equalsIgnoreCase(TO_CITY_ID))
						{
							if (!TextUtils.isEmpty(JOURNY_DATE))
							{
								if (UtilityFlights.isNetworkAvailable(BusActivityMain.this))
								{
									Intent searchbus = new Intent(BusActivityMain.this, SelectBusServiceActivity.class);
									startActivity(searchbus);
								}
								else
								{
									Toast.makeText(BusActivityMain.this, "Network Unavilable please check Internet connection", Toast.LENGTH_LONG).show();
								}

							}
							else
							{
								journy_date.setError("select valid Date");
								Toast.makeText(BusActivityMain.this, "select valid date", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast SameCityerrorToast = Toast.makeText(BusActivityMain.this, "Departure & Arrival cities can't be same", Toast.LENGTH_LONG);
							SameCityerrorToast.setGravity(Gravity.TOP, 0, 110);
							SameCityerrorToast.show();
						}
					}
					else
					{
						bus_to_city.setError("Select To city");
						Toast TocityerrorToast = Toast.makeText(BusActivityMain.this, "Arrival city can't be left blank", Toast.LENGTH_LONG);
						TocityerrorToast.setGravity(Gravity.TOP, 0, 110);
						TocityerrorToast.show();
					}

				}
				else
				{
					bus_from_city.setError("Select From City");
					Toast FromcityerrorToast = Toast.makeText(BusActivityMain.this, "Departure city can't be left blank", Toast.LENGTH_LONG);
					FromcityerrorToast.setGravity(Gravity.TOP, 0, 110);
					FromcityerrorToast.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, so a cancelled pick changes nothing here, while any other
		// result code is handled.
		if (resultCode != 0)
		{
			if (requestCode == 12)
			{
				// Without a CITY_ID extra nothing is saved, but the text view is still refreshed
				// from the current static name.
				if (data.getStringExtra("CITY_ID") != null)
				{
					FROM_CITY_ID = data.getStringExtra("CITY_ID");
					FROM_CITY = data.getStringExtra("CITY_NAME");
					editor.putString("BUS_FROM_CITY_ID", FROM_CITY_ID);
					editor.putString("BUS_FROM_CITY_NAME", FROM_CITY);
					editor.commit();
				}
				bus_from_city.setText(FROM_CITY);
			}
			else if (requestCode == 13)
			{
				if (data.getStringExtra("CITY_ID") != null)
				{
					TO_CITY_ID = data.getStringExtra("CITY_ID");
					TO_CITY = data.getStringExtra("CITY_NAME");
					editor.putString("BUS_TO_CITY_ID", TO_CITY_ID);
					editor.putString("BUS_TO_CITY_NAME", TO_CITY);
					editor.commit();
				}
				bus_to_city.setText(TO_CITY);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void previousState()
	{
		Date previouJOURNYsdate;
		Calendar cal = Calendar.getInstance();

		bus_from_city.setText(shpreference.getString("BUS_FROM_CITY_NAME", "..."));
		bus_to_city.setText(shpreference.getString("BUS_TO_CITY_NAME", "..."));

		/********* restore selected city ids and names **********/
		FROM_CITY_ID = shpreference.getString("BUS_FROM_CITY_ID", "");
		TO_CITY_ID = shpreference.getString("BUS_TO_CITY_ID", "");

		// These names default to "", while the text views above fall back to "...", so with
		// nothing stored the static names are blank but the screen shows placeholders.
		FROM_CITY = shpreference.getString("BUS_FROM_CITY_NAME", "");
		TO_CITY = shpreference.getString("BUS_TO_CITY_NAME", "");

		// The stored date parses to midnight of its day while today carries the current time. A
		// stored date equal to today's date therefore also compares as earlier and is rewritten
		// with the same day's values, and only later dates are kept as stored.
		try
		{
			// Reset a stored journey date that lies in the past to today
			previouJOURNYsdate = new SimpleDateFormat("yyyy-MM-dd").parse(shpreference.getString("BUS_JOURNY_DATE",
					dateFormatter.format(cal.getTime())));
			Date today = cal.getTime();

			if (previouJOURNYsdate.compareTo(today) < 0)
			{
				editor.putString("BUS_DEPT_DATE", new SimpleDateFormat("E, dd MMM", Locale.US).format(cal.getTime()));
				editor.putString("BUS_JOURNY_DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime()));
				editor.commit();
			}

			/**********SETTING PREVIOUS JOURNEY DATE FROM SHARED PREFS**********/
			journy_date.setText(shpreference.getString("BUS_DEPT_DATE", new SimpleDateFormat("EEE, dd, MMM").format(cal.getTime())));
			JOURNY_DATE = shpreference.getString("BUS_JOURNY_DATE", dateFormatter.format(cal.getTime()));

		}
		catch (ParseException e)
		{
			// If the stored date cannot be parsed, the date text and JOURNY_DATE are not set, so
			// JOURNY_DATE keeps whatever the static field already held.
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue;
		switch (item.getItemId())
		{
		case android.R.id.home:
			// The toolbar up arrow finishes the screen directly, with no custom transition.
			finish();
			retValue=true;
			break;

		default:
			retValue=super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
}
