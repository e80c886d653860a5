/*
 * Runs a flight search form: the user picks origin and destination airports, dates, passenger
 * counts, cabin class and one-way or round trip, then a search is posted and the results are
 * handed to a flight list screen. Most choices live in public static fields and are also written
 * to the "MyFlightPrefs" preferences, so previousState() can restore the last search when the
 * screen opens again. The search button checks the inputs in a fixed order, builds a JSON body and
 * runs SearchFlights. That task fetches the results off the main thread, works out fees and
 * per-itinerary durations, and opens the one-way or round-trip result screen.
 */
package com.travel.flights;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utilities.Utility;
import com.norvinex.R;
import com.google.gson.Gson;
import com.travel.flights.pojo.AvailSegmentItemHelper;
import com.travel.flights.pojo.AvailSegmentsHelper;
import com.travel.flights.pojo.OngoingFlightsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity owns its preferences editor and commits after each change, so every picker saves
 * its value as soon as it is set. The search reads the static fields, not the preferences.
 */
public class FlightsMainActivity extends AppCompatActivity {
	/**
	 * Starts as one-way and is changed only by the radio group listener. It decides whether a
	 * return date is required, which fee keys are read and which result screen opens.
	 */
	private boolean flight_roundtrip = false;
	private RadioGroup rg_roundtrip;
	private RadioButton rb_roundtrip, rb_oneway;

	private RelativeLayout rlayt_from_city, rlyt_to_city, rlyt_depart_date,
			rlyt_return_date, lyt_No_travellers_count, lyt_travellers_class;

	private TextView tv_from_header, tv_from_city, tv_to_header, tv_to_city,
			tv_dept_date, tv_return_date, tv_travellers_count,
			tv_travellers_class, tv_title;

	private Button searchFlights;
	private ImageView imge_triparrow;

	/**
	 * Hold the airport city name and airport code for each end of the trip. They are filled from
	 * preferences, from the city picker result or by the swap arrow. An empty string means no
	 * airport has been chosen yet.
	 */
	public static String AIrport_FRomcity, Airport_Fromcode, AIrport_Tocity,
			Airport_Tocode;

	private SharedPreferences shpreference;
	private SharedPreferences.Editor editor;

	/**
	 * Every key this screen saves or restores is in this preferences file.
	 */
	public static final String MyPREFERENCES = "MyFlightPrefs";

	/**
	 * Cabin class sent as "travelclass". It must match one of the dialog's choices for that choice
	 * to be preselected. It is not saved to preferences.
	 */
	public static String economyclass = "Economy";

	private NumberPicker adultnp, childrennp, infantsnp;

	/**
	 * Passenger counts. The picker listeners keep adults at 1–9, adults plus children at 9 or
	 * fewer, and infants no more than adults.
	 */
	public static int adult = 1, children = 0, infant = 0;

	/**
	 * Display text such as "2 Adult, 1 Children". The search is refused while it is empty.
	 */
	public static String travellers ;

	private Toolbar tollbar;

	/**
	 * Both lists are replaced at the start of each search, so a failed search never shows the
	 * results of an earlier one.
	 */
	private ArrayList<AvailSegmentsHelper> mOnGoingFlightsList = new ArrayList<AvailSegmentsHelper>();
	private ArrayList<AvailSegmentsHelper> mReturnFlightsList = new ArrayList<AvailSegmentsHelper>();

	/**
	 * Dates in "MM/dd/yyyy" form, the format both the request and compareDates() expect.
	 */
	public static String JOURNY_DATE, JOURNY_RETURN_DATE;

	/**
	 * Totals for the whole booking, already multiplied by the passenger count. They are set to
	 * zero here and before each search, so a response without fee keys leaves them at zero.
	 */
	public static float flightDiscount, flightConvenienceFee;
	private TextView ADDs_Tv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flights_search);

		tollbar = (Toolbar) findViewById(R.id.travelertoolbar);
		setSupportActionBar(tollbar);
		tv_title = (TextView) tollbar.findViewById(R.id.tvTLbartitle);
		tv_title.setText("Flights");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utility.applyFontForToolbarTitle(this, tollbar);

		rg_roundtrip = (RadioGroup) findViewById(R.id.rg_roundtrip);
		rb_roundtrip = (RadioButton) findViewById(R.id.roundtrip);
		rb_oneway = (RadioButton) findViewById(R.id.oneway);

		rlayt_from_city = (RelativeLayout) findViewById(R.id.lyt_from);
		tv_from_header = (TextView) findViewById(R.id.txt_from_header);
		tv_from_city = (TextView) findViewById(R.id.txt_from_city);

		rlyt_to_city = (RelativeLayout) findViewById(R.id.lyt_to);
		tv_to_header = (TextView) findViewById(R.id.txt_to_header);
		tv_to_city = (TextView) findViewById(R.id.txt_to_city);

		rlyt_depart_date = (RelativeLayout) findViewById(R.id.lyt_depart_date);
		tv_dept_date = (TextView) findViewById(R.id.txt_depart_date);

		rlyt_return_date = (RelativeLayout) findViewById(R.id.lyt_return_date);
		tv_return_date = (TextView) findViewById(R.id.txt_return_date);

		lyt_No_travellers_count = (RelativeLayout) findViewById(R.id.lyt_travellers_count);
		tv_travellers_count = (TextView) findViewById(R.id.txt_travellers_count);

		lyt_travellers_class = (RelativeLayout) findViewById(R.id.lyt_travellers_class);
		tv_travellers_class = (TextView) findViewById(R.id.txt_travellers_class);

		searchFlights = (Button) findViewById(R.id.btn_search_flights);
		imge_triparrow = (ImageView) findViewById(R.id.img_tripArrow);
		imge_triparrow.setImageResource(R.drawable.long_arrow_96);

		/*-----------------AD adds code-----------------------------------*/
		ADDs_Tv=(TextView)findViewById(R.id.addsTv);
		// Colours are given as HTML font tags and turned into styled text by Html.fromHtml.
		String text="<font color=#cc0029>International Flights</font> <font color=#ffcc00>Coming Soon....</font>";

		ADDs_Tv.setText(Html.fromHtml(text));
		ADDs_Tv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scrol_text));

		/*-----------------AD adds code-----------------------------------*/

		shpreference = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// One editor is kept for the activity's life and reused by every listener below.
		editor = shpreference.edit();

		flightDiscount = 0;
		flightConvenienceFee = 0;
		// previousState() loads the static fields, but it does not set the traveller count view,
		// so the next line does that.
		previousState();
		tv_travellers_count.setText(travellers);

		rlayt_from_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_from_city.setError(null);
				Intent fromcityintent = new Intent(FlightsMainActivity.this, FlightsCitySelectorActivity.class);
				// The same code is sent as an extra and as the request code. onActivityResult uses
				// 12 to tell an origin pick apart from a destination pick (13).
				fromcityintent.putExtra("FromORtoCItyActivity", 12);
				startActivityForResult(fromcityintent, 12);

			}
		});

		rlyt_to_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_to_city.setError(null);
				Intent tocityintent = new Intent(FlightsMainActivity.this, FlightsCitySelectorActivity.class);
				tocityintent.putExtra("FromORtoCItyActivity", 13);
				startActivityForResult(tocityintent, 13);


			}
		});

		// Builds a fresh dialog on each tap. The pickers start at the current static counts, and
		// the counts change only when Done is pressed.
		lyt_No_travellers_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FlightsMainActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				builder.setTitle("Pick travellers");
				builder.setCancelable(false);
				final View dialogview = inflater.inflate(
						R.layout.fragment_pick_travellers, null);
				builder.setView(dialogview);

				adultnp = (NumberPicker) dialogview.findViewById(R.id.adult_np);
				childrennp = (NumberPicker) dialogview.findViewById(R.id.child_np);
				infantsnp = (NumberPicker) dialogview
						.findViewById(R.id.infant_np);

				// Each picker's range is set before its value. Otherwise setValue would clamp
				// against the default range.
				adultnp.setMaxValue(9);
				adultnp.setMinValue(1);
				childrennp.setMaxValue(8);
				childrennp.setMinValue(0);
				infantsnp.setMaxValue(9);
				infantsnp.setMinValue(0);

				adultnp.setValue(adult);
				childrennp.setValue(children);
				infantsnp.setValue(infant);

				// When adults change, the other two pickers are pulled into range. Example: adults
				// 5 with children 4, then adults raised to 7: children is set to 9 − 7 = 2.
				// Infants above the new adult count are set equal to it.
				adultnp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker,
											  int oldVal, int newVal) {
						if (childrennp.getValue() > (9 - newVal)) {
							childrennp.setValue(9 - newVal);
						}
						if (infantsnp.getValue() > newVal) {
							infantsnp.setValue(newVal);
						}

					}
				});

				// The new children value is accepted only if adults plus children stay under 10.
				// Example: adults 5, children 4 → 5 gives 10, so the picker goes back to 4.
				childrennp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker,
											  int oldVal, int newVal) {
						if ((adultnp.getValue() + newVal) < 10) {
							childrennp.setValue(newVal);
						} else {
							childrennp.setValue(oldVal);
						}
					}
				});

				// Infants may not be more than adults. A larger value rolls back to the previous
				// one.
				infantsnp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker,
											  int oldVal, int newVal) {
						if (newVal > adultnp.getValue()) {
							infantsnp.setValue(oldVal);
						}
					}
				});
				builder.create();
				builder.setPositiveButton("Done",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {

								// Adults can never be below 1, so the string always starts with
								// the adult part. Children and infants are added only when they
								// are non-zero, e.g. "2 Adult, 1 Infants".
								travellers = "";
								adult = adultnp.getValue();
								children = childrennp.getValue();
								infant = infantsnp.getValue();
								if (adult > 0) {
									travellers = adult + " Adult";
								}
								if (children > 0) {
									travellers += ", "+ children + " Children" ;
								}
								if (infant > 0) {
									travellers += ", "+ infant + " Infants";
								}
								tv_travellers_count.setText(travellers);
								// The counts and their display string are saved together, so
								// previousState() restores a matching set.
								editor.putInt("ADULT",
										adultnp.getValue());
								editor.putInt("CHILD",
										childrennp.getValue());
								editor.putInt("INFANTS",
										infantsnp.getValue());
								editor.putString("TRAVELLERS", tv_travellers_count.getText().toString());
								editor.commit();

								dialog.dismiss();
							}
						});

				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {

								dialog.dismiss();
							}
						});
				builder.show();
			}
		});

		rlyt_depart_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The picker opens on the saved departure date, or on today if none is saved. A
				// parse failure is only logged, and the calendar stays at now.
				final Calendar myCalendar = Calendar.getInstance();
				Calendar todayDate = Calendar.getInstance(Locale.US);

				try {
					myCalendar.setTime(new SimpleDateFormat("MM/dd/yyyy")
							.parse(shpreference.getString("JOURNY_DATE",
									new SimpleDateFormat("MM/dd/yyyy",
											Locale.US).format(todayDate
											.getTime()))));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				DatePickerDialog picker = new DatePickerDialog(
						FlightsMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								myCalendar.set(Calendar.YEAR, year);
								myCalendar.set(Calendar.MONTH, monthOfYear);
								myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								tv_dept_date.setText((new SimpleDateFormat(
										"E, dd MMM", Locale.US)).format(myCalendar
										.getTime()));
								// Two forms are kept: "E, dd MMM" for the label and "MM/dd/yyyy"
								// for the request. Both are saved so the label and the value
								// restore together.
								JOURNY_DATE = ((new SimpleDateFormat(
										"MM/dd/yyyy", Locale.US)).format(myCalendar
										.getTime()));
								editor.putString(
										"DEPT_DATE",
										(new SimpleDateFormat("E, dd MMM",
												Locale.US)).format(myCalendar
												.getTime()));
								editor.putString("JOURNY_DATE", JOURNY_DATE);
								editor.commit();
							}
						},myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
				// Subtracting one second keeps today selectable while earlier days are disabled.
				picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
				picker.show();
			}
		});

		rlyt_return_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Same flow as the departure picker, but with the return keys. Nothing here stops
				// a return date earlier than the departure date; compareDates() checks that when
				// the user searches.
				final Calendar myCalendar = Calendar.getInstance();
				Calendar todayDate = Calendar.getInstance(Locale.US);

				try {
					myCalendar.setTime(new SimpleDateFormat("MM/dd/yyyy")
							.parse(shpreference.getString(
									"JOURNY_RETURN_DATE",
									new SimpleDateFormat("MM/dd/yyyy",
											Locale.US).format(todayDate
											.getTime()))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				DatePickerDialog picker = new DatePickerDialog(
						FlightsMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								myCalendar.set(Calendar.YEAR, year);
								myCalendar.set(Calendar.MONTH, monthOfYear);
								myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								tv_return_date.setText((new SimpleDateFormat(
										"E, dd MMM", Locale.US)).format(myCalendar
										.getTime()));
								JOURNY_RETURN_DATE = ((new SimpleDateFormat(
										"MM/dd/yyyy", Locale.US)).format(myCalendar
										.getTime()));
								editor.putString("RETURN_DATE",(new SimpleDateFormat(
										"E, dd MMM", Locale.US)).format(myCalendar
										.getTime()));
								editor.putString("JOURNY_RETURN_DATE", JOURNY_RETURN_DATE);
								editor.commit();
							}
						}, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
				// The lower bound is today, not the chosen departure date.
				picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
				picker.show();
			}
		});

		lyt_travellers_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder econonydialog = new AlertDialog.Builder(FlightsMainActivity.this);

				LayoutInflater inflater = getLayoutInflater();

				econonydialog.setTitle("Select a class");
				final String eclass[] = {"Economy", "Business"};

				// -1 preselects nothing, which happens when economyclass holds anything other than
				// the two listed classes.
				int number = -1;
				if (economyclass.equalsIgnoreCase("Economy")) {
					number = 0;
				} else if (economyclass.equalsIgnoreCase("Business")) {
					number = 1;
				}

				econonydialog.setSingleChoiceItems(eclass, number, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking an item closes the dialog at once. No confirm button is needed.
						economyclass = eclass[which];
						tv_travellers_class.setText(economyclass);
						dialog.dismiss();
					}
				});

				AlertDialog dialog = econonydialog.create();
				dialog.show();
			}
		});

		// Only this listener changes flight_roundtrip. The return date row is shown only for round
		// trips.
		rg_roundtrip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.oneway) {
					imge_triparrow.setImageResource(R.drawable.long_arrow_96);
					flight_roundtrip = false;
					rlyt_return_date.setVisibility(View.GONE);
				} else if (checkedId == R.id.roundtrip) {
					imge_triparrow.setImageResource(R.drawable.roundtrip_double);
					flight_roundtrip = true;
					rlyt_return_date.setVisibility(View.VISIBLE);
				}
			}
		});

		searchFlights.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: origin chosen, destination chosen, the two codes
				// differ (ignoring case), departure date set, travellers set, and for round trips
				// a return date on or after departure. Only the first failure is reported.
				if(!TextUtils.isEmpty(Airport_Fromcode)) {
					if(!TextUtils.isEmpty(Airport_Tocode)) {

						if(!Airport_Fromcode.equalsIgnoreCase(Airport_Tocode)) {

							if (!TextUtils.isEmpty(JOURNY_DATE)) {
								if (!TextUtils.isEmpty(travellers)) {
									if (flight_roundtrip) {
										if (!TextUtils.isEmpty(JOURNY_RETURN_DATE)) {
											// A return date on the same day as departure passes. A
											// date that cannot be parsed fails and shows the same
											// "less than" message.
											if (compareDates()) {
												try {
													// JSON field names are what the search service
													// reads. Counts are sent as numbers and dates as
													// "MM/dd/yyyy" strings.
													JSONObject object = new JSONObject();
													object.put("traveldate", JOURNY_DATE);
													object.put("returndate", JOURNY_RETURN_DATE);
													object.put("adults", adult);
													object.put("destination", Airport_Tocode);
													object.put("childs", children);
													object.put("source", Airport_Fromcode);
													object.put("infants", infant);
													object.put("travelclass", economyclass);

													Utility.printLog("JSONObject = " + object.toString());

													// SearchFlights takes the endpoint as params[0] and
													// the JSON body as params[1].
													String params[] = {"https://shop.example/app/SearchFlightsjsonlive",
															object.toString()};
													new SearchFlights().execute(params);

												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												Utility.showDialog(FlightsMainActivity.this, "Return date can't be less than Depart date.");
											}
										} else {
											tv_return_date.setError("select valid Date");
											Toast.makeText(FlightsMainActivity.this, "select valid date", Toast.LENGTH_LONG).show();
										}
									} else {
										// One-way requests are the same as round-trip ones without
										// the "returndate" field.
										try {
											JSONObject object = new JSONObject();
											object.put("traveldate", JOURNY_DATE);
											object.put("adults", adult);
											object.put("destination", Airport_Tocode);
											object.put("childs", children);
											object.put("source", Airport_Fromcode);
											object.put("infants", infant);
											object.put("travelclass", economyclass);

											Utility.printLog("JSONObject = " + object.toString());

											String params[] = {"https://shop.example/app/SearchFlightsjsonlive",
													object.toString()};
											new SearchFlights().execute(params);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else {
									tv_travellers_count.setError("Select No of Travelers");
									Toast.makeText(FlightsMainActivity.this, "Travelers can't be blank", Toast.LENGTH_LONG).show();
								}
							} else {
								tv_dept_date.setError("select valid Date");
								Toast.makeText(FlightsMainActivity.this, "select valid date", Toast.LENGTH_LONG).show();
							}
						}else {
							Toast toast = Toast.makeText(FlightsMainActivity.this, "Departure & Arrival cities can't be same", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.TOP, 0, 110);
							toast.show();
						}

					}else {
						tv_to_city.setError("Select To city");
						Toast toast = Toast.makeText(FlightsMainActivity.this, "Arrival city can't be left blank", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 110);
						toast.show();
					}
				}else {
					tv_from_city.setError("Select From City");
					Toast toast = Toast.makeText(FlightsMainActivity.this, "Departure city can't be left blank", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 110);
					toast.show();
				}
			}
		});

		imge_triparrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Swapping needs both airports to be set. The code goes into the large city view
				// and the city name into the header, the same layout onActivityResult uses.
				if(!TextUtils.isEmpty(Airport_Fromcode) && !TextUtils.isEmpty(Airport_Tocode)) {

					tv_from_city.setText(Airport_Tocode);
					tv_from_header.setText(AIrport_Tocity);
					tv_to_city.setText(Airport_Fromcode);
					tv_to_header.setText(AIrport_FRomcity);

					// Temporary copies keep the origin values before the origin fields are
					// overwritten with the destination values.
					String tempcode = Airport_Fromcode;
					String tempcity = AIrport_FRomcity;

					Airport_Fromcode = Airport_Tocode;
					AIrport_FRomcity = AIrport_Tocity;

					AIrport_Tocity = tempcity;
					Airport_Tocode = tempcode;


					// The swapped values are saved so the reversed route also comes back on the
					// next launch.
					editor.putString("AIrport_FRomcity", AIrport_FRomcity);
					editor.putString("Airport_Fromcode", Airport_Fromcode);

					editor.putString("AIrport_Tocity", AIrport_Tocity);
					editor.putString("Airport_Tocode", Airport_Tocode);
					editor.commit();
				}
			}
		});

	}

	/**
	 * Returns true when the return date is on or after the departure date. Both dates are parsed
	 * as midnight of their day, so times of day play no part. A parse failure returns false.
	 */
	private boolean compareDates() {

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			Date date1 = formatter.parse(JOURNY_DATE);
			Date date2 = formatter.parse(JOURNY_RETURN_DATE);
			Utility.printLog("compareDates="+date2.compareTo(date1));
			if(date2.compareTo(date1)<0)
			{
				return false;
			}
			return true;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick (result code 0) changes nothing. Otherwise the labels are refreshed
		// even when no code came back, and then show the earlier selection.
		if (resultCode != 0) {

			if (requestCode == 12) {

				// The code and city are saved only when a code is present, so the city name alone
				// can never replace a saved pair.
				if (data.getStringExtra("AIrportcode") != null) {
					AIrport_FRomcity = data.getStringExtra("AIportCity");
					Airport_Fromcode = data.getStringExtra("AIrportcode");

					editor.putString("AIrport_FRomcity", AIrport_FRomcity);
					editor.putString("Airport_Fromcode", Airport_Fromcode);
					editor.commit();
				}

				tv_from_city.setText(Airport_Fromcode);
				tv_from_header.setText(AIrport_FRomcity);

			} else if (requestCode == 13) {

				if (data.getStringExtra("AIrportcode") != null) {
					AIrport_Tocity = data.getStringExtra("AIportCity");
					Airport_Tocode = data.getStringExtra("AIrportcode");

					editor.putString("AIrport_Tocity", AIrport_Tocity);
					editor.putString("Airport_Tocode", Airport_Tocode);
					editor.commit();
				}

				tv_to_city.setText(Airport_Tocode);
				tv_to_header.setText(AIrport_Tocity);

			}
		}
	}

	/**
	 * Reads the saved search into the views and static fields. Any saved date now in the past is
	 * replaced by today, so a stale search never sends a past departure.
	 */
	private void previousState() {

		// ---------------------------------------
		// set Previous data
		Calendar cal = Calendar.getInstance();
		// The labels fall back to "FROM"/"TO" and "...", but the static fields fall back to an
		// empty string. That way the search checks still see no airport chosen.
		tv_from_header.setText(shpreference.getString("AIrport_FRomcity", "FROM"));
		tv_from_city.setText(shpreference.getString("Airport_Fromcode","..."));

		tv_to_header.setText(shpreference.getString("AIrport_Tocity", "TO"));
		tv_to_city.setText(shpreference.getString("Airport_Tocode","..."));

		AIrport_FRomcity = shpreference.getString("AIrport_FRomcity","");
		Airport_Fromcode = shpreference.getString("Airport_Fromcode","");

		AIrport_Tocity = shpreference.getString("AIrport_Tocity","");
		Airport_Tocode = shpreference.getString("Airport_Tocode", "");


		try {
			Date previouJOURNYsdate = new SimpleDateFormat("MM/dd/yyyy")
					.parse(shpreference.getString("JOURNY_DATE",
							new SimpleDateFormat("MM/dd/yyyy", Locale.US)
									.format(cal.getTime())));
			Date previouretunJOURNYsdate = new SimpleDateFormat("MM/dd/yyyy")
					.parse(shpreference.getString("JOURNY_RETURN_DATE",
							new SimpleDateFormat("MM/dd/yyyy", Locale.US)
									.format(cal.getTime())));

			// today includes the current time, while a saved date parses to midnight. A saved date
			// equal to today therefore counts as past and is rewritten to today, which gives the
			// same day. A missing key defaults to today and is written the same way.
			Date today = cal.getTime();
			if (previouJOURNYsdate.compareTo(today) < 0) {
				editor.putString( "DEPT_DATE",(new SimpleDateFormat("E, dd MMM",
						Locale.US)).format(cal.getTime()));
				editor.putString("JOURNY_DATE",((new SimpleDateFormat(
						"MM/dd/yyyy", Locale.US)).format(cal.getTime())));
				editor.commit();
			}
			if (previouretunJOURNYsdate.compareTo(today) < 0) {
				editor.putString("RETURN_DATE",(new SimpleDateFormat("E, dd MMM",
						Locale.US)).format(cal.getTime()));
				editor.putString("JOURNY_RETURN_DATE",((new SimpleDateFormat(
						"MM/dd/yyyy", Locale.US)).format(cal.getTime())));
				editor.commit();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Once the reset above has run, the date keys are present. The "EEE, dd, MMM" fallback is
		// used only if parsing failed before the keys were written.
		tv_dept_date.setText(shpreference.getString("DEPT_DATE",
				(new SimpleDateFormat("EEE, dd, MMM")).format(cal.getTime())));
		JOURNY_DATE = shpreference.getString("JOURNY_DATE",new SimpleDateFormat(
				"MM/dd/yyyy", Locale.US).format(cal.getTime()));

		tv_return_date.setText(shpreference.getString("RETURN_DATE",
				(new SimpleDateFormat("EEE, dd, MMM")).format(cal.getTime())));
		JOURNY_RETURN_DATE = shpreference.getString("JOURNY_RETURN_DATE",new SimpleDateFormat(
				"MM/dd/yyyy", Locale.US).format(cal.getTime()));

		// The default "1 Adult" matches the default counts of one adult, no children and no
		// infants.
		travellers = shpreference.getString("TRAVELLERS", "1 Adult");
		adult = shpreference.getInt("ADULT", 1);
		children = shpreference.getInt("CHILD", 0);
		infant = shpreference.getInt("INFANTS", 0);
		// ------------------------------------------------------------
	}

	/**
	 * Runs one search: onPreExecute clears old results and shows a progress dialog, doInBackground
	 * fetches and parses the response, and onPostExecute opens a result screen or shows errorMsg.
	 */
	private class SearchFlights extends AsyncTask<String, Void, Void> {
		private ProgressDialog dialog;
		/**
		 * Comes back in the response and is passed on with the results as "TRACK_ID".
		 */
		String userTrackId;
		/**
		 * Shown whenever no usable list results, whether the request failed, the status was not
		 * "1", or parsing failed.
		 */
		String errorMsg = "Oops it seems there is no flights, please try after some time.";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mOnGoingFlightsList = new ArrayList<AvailSegmentsHelper>();
			mReturnFlightsList = new ArrayList<AvailSegmentsHelper>();
			flightDiscount = 0;
			flightConvenienceFee = 0;
			dialog = new ProgressDialog(FlightsMainActivity.this);
			dialog.setMessage("Please wait finding the best airlines" +
					"\u00A0for you...");
			dialog.show();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			dialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// A null or empty result skips all parsing. The lists stay empty and errorMsg is
				// shown.
				String result = Utility.setUpHttpsConnection(params[0], params[1]);
				Utility.printLog("getGrossAmount result = " + result);
				if (result != null && result.length() > 0) {

					JSONObject jsonObject = new JSONObject(result);
					// "1" means success and "0" failure, with FailureRemarks replacing the default
					// message. Any other status leaves the lists empty.
					String status = jsonObject.getString("ResponseStatus");

					if (status != null && status.length() > 0) {

						if (status.equalsIgnoreCase("1")) {

							// Fee parsing has its own try, so a malformed number leaves that
							// fee at zero and flight parsing still continues.
							try {
								// Round trips and one-way trips read fees from different keys.
								// Each value is per passenger and is multiplied by the passenger
								// count. Example: 2 adults, 1 child, 0 infants and "150" give
								// round(3 × 150) = 450.
								if (flight_roundtrip) {

									if (jsonObject.has("flightroundtripdiscount")) {

										String discount = jsonObject
												.getString("flightroundtripdiscount");
										if (discount != null
												&& discount.length() > 0) {
											flightDiscount = Utility
													.round((adult + children + infant)
															* Float.parseFloat(discount));
										}

									}
									if (jsonObject
											.has("flightroundtripconvenience")) {

										String convenienceFee = jsonObject
												.getString("flightroundtripconvenience");

										if (convenienceFee != null
												&& convenienceFee.length() > 0) {

											flightConvenienceFee = Utility
													.round((adult + children + infant)
															* Float.parseFloat(convenienceFee));
										}
									}

								} else {

									if (jsonObject.has("flightdiscount")) {

										String discount = jsonObject
												.getString("flightdiscount");
										if (discount != null
												&& discount.length() > 0) {
											flightDiscount = Utility
													.round((adult + children + infant)
															* Float.parseFloat(discount));
										}

									}
									if (jsonObject.has("flightconvenience")) {

										String convenienceFee = jsonObject
												.getString("flightconvenience");

										if (convenienceFee != null
												&& convenienceFee.length() > 0) {

											flightConvenienceFee = Utility
													.round((adult + children + infant)
															* Float.parseFloat(convenienceFee));
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// If any of these keys is missing, the outer catch ends parsing. Fees
							// may already be set, but the lists stay empty.
							userTrackId = jsonObject.getString("UserTrackId");
							JSONObject outputsObject = jsonObject
									.getJSONObject("AvailabilityOutput");


							JSONObject availableFlightsObject = outputsObject
									.getJSONObject("AvailableFlights");


							// Gson maps the AvailableFlights object onto OngoingFlightsHelper. The
							// return list is taken only for round trips, because onPostExecute
							// checks only that list for them.
							Gson gson = new Gson();
							OngoingFlightsHelper ongoingFlightsResponse = gson
									.fromJson(availableFlightsObject.toString(),
											OngoingFlightsHelper.class);
							mOnGoingFlightsList = ongoingFlightsResponse
									.getOngoingFlights();

							if (flight_roundtrip) {
								mReturnFlightsList = ongoingFlightsResponse
										.getReturnFlights();
							}

							// calculate duration
							try {
								// Segment times use "dd/MM/yyyy HH:mm:ss", which is not the same
								// as the "MM/dd/yyyy" request date format.
								SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
								// Each itinerary's total is its flight times plus the layovers
								// between consecutive segments. Example: 10:00–12:00 then
								// 13:30–15:00 gives 2h + 1h30m + 1h30m = 5h0m.
								for (int i = 0; i < mOnGoingFlightsList.size(); i++) {
									long totalDifference = 0;

									for (int j = 0; j < mOnGoingFlightsList.get(i)
											.getAvailSegments().size(); j++) {

										Date d1 = dateFormat.parse(mOnGoingFlightsList.get(i)
												.getAvailSegments().get(j)
												.getDepartureDateTime());

										long different = dateFormat
												.parse(mOnGoingFlightsList.get(i)
														.getAvailSegments().get(j)
														.getArrivalDateTime())
												.getTime()
												- d1.getTime();
										totalDifference += different;

										// The layover runs from this segment's arrival to the next
										// segment's departure. The last segment has none.
										if (mOnGoingFlightsList.get(i)
												.getAvailSegments().size() > j + 1) {
											// if it has second flight to travel

											Date d3 = dateFormat
													.parse(mOnGoingFlightsList.get(i)
															.getAvailSegments().get(j)
															.getArrivalDateTime());
											long transitDifferent = dateFormat
													.parse(mOnGoingFlightsList.get(i)
															.getAvailSegments()
															.get(j + 1)
															.getDepartureDateTime())
													.getTime()
													- d3.getTime();
											totalDifference += transitDifferent;
										}
									}

									String totalDuration = getReadableTimeDifference(totalDifference);

									mOnGoingFlightsList.get(i).setTotoalDuration(
											totalDuration);
								}

								// The same sum is worked out for return itineraries. One try
								// covers both loops, so the first unparseable time leaves the
								// remaining itineraries without a duration, but the lists are
								// kept.
								if (flight_roundtrip) {
									for (int i = 0; i < mReturnFlightsList.size(); i++) {
										long totalDifference = 0;

										for (int j = 0; j < mReturnFlightsList.get(i)
												.getAvailSegments().size(); j++) {

											Date d1 = dateFormat
													.parse(mReturnFlightsList.get(i)
															.getAvailSegments().get(j)
															.getDepartureDateTime());

											long different = dateFormat
													.parse(mReturnFlightsList.get(i)
															.getAvailSegments().get(j)
															.getArrivalDateTime())
													.getTime()
													- d1.getTime();
											totalDifference += different;

											if (mReturnFlightsList.get(i)
													.getAvailSegments().size() > j + 1) {
												// if it has second flight to travel

												Date d3 = dateFormat
														.parse(mReturnFlightsList.get(i)
																.getAvailSegments()
																.get(j)
																.getArrivalDateTime());
												long transitDifferent = dateFormat
														.parse(mReturnFlightsList.get(i)
																.getAvailSegments()
																.get(j + 1)
																.getDepartureDateTime())
														.getTime()
														- d3.getTime();
												totalDifference += transitDifferent;
											}
										}

										String totalDuration = getReadableTimeDifference(totalDifference);

										mReturnFlightsList.get(i).setTotoalDuration(
												totalDuration);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// calculate duration complete
						} else if (status.equalsIgnoreCase("0")) {
							// A failure status may carry its own message, which replaces the
							// default errorMsg.
							if (jsonObject.has("FailureRemarks")) {
								errorMsg = jsonObject
										.getString("FailureRemarks");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				// For round trips only the return list is checked before opening the result
				// screen. The onward list is sent as it is.
				if (flight_roundtrip) {
					if (mReturnFlightsList.size() > 0) {
						Intent i = new Intent(FlightsMainActivity.this,
								SelectFlightsDomesticRoundTrip.class);
						// ArrayList goes through the Serializable overload of putExtra, so the
						// list elements must be serializable for the intent to be delivered.
						i.putExtra("FLIGHTS", mOnGoingFlightsList);
						i.putExtra("RETURN_FLIGHTS", mReturnFlightsList);
						i.putExtra("TRACK_ID", userTrackId);
						startActivity(i);

					} else {
						Utility.showDialog(FlightsMainActivity.this, errorMsg);
					}
				} else {
					if (mOnGoingFlightsList.size() > 0) {
						Intent i = new Intent(FlightsMainActivity.this,
								SelectFlightsActivity.class);
						i.putExtra("FLIGHTS", mOnGoingFlightsList);
						i.putExtra("TRACK_ID", userTrackId);
						startActivity(i);
					} else {
						Utility.showDialog(FlightsMainActivity.this, errorMsg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns milliseconds into "XdYhZm". Days appear only when non-zero and seconds are dropped.
	 * Example: 90,000,000 ms is 1 day and 1 hour, giving "1d1h0m". 8,100,000 ms gives "2h15m".
	 */
	public String getReadableTimeDifference(long different) {
		String result = "";

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		int elapsedDays = (int) (different / daysInMilli);
		// The remainder after whole days gives the hours, and the remainder after whole hours
		// gives the minutes.
		int elapsedHours = (int) (different % daysInMilli / hoursInMilli);
		int elapsedMinutes = (int) (different % hoursInMilli / minutesInMilli);

		// Prepare readable time
		if (elapsedDays > 0) {
			result += elapsedDays + "d";
		}

		result += elapsedHours + "h" + elapsedMinutes + "m";

		Utility.printLog("getReadableTimeDifference=" + result);

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			// The toolbar's up arrow goes through onBackPressed, so it simply closes this screen.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Closes the screen. Saved choices are already committed, so nothing more is needed here.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
