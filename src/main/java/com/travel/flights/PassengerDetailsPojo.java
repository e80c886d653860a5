package com.travel.flights;

import java.io.Serializable;

/**
 * One traveller as entered on the traveller details screen. PassengerType: 1 adult, 2 child, 3 infant.
 */
public class PassengerDetailsPojo implements Serializable {
	String Title;
	String FirstNmae;
	String LastName;
	String Dob;
	String Gender;
	String Age;
	int PassengerType;
	int listitempos;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFirstNmae() {
		return FirstNmae;
	}

	public void setFirstNmae(String firstNmae) {
		FirstNmae = firstNmae;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getDob() {
		return Dob;
	}

	public void setDob(String dob) {
		Dob = dob;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public int getPassengerType() {
		return PassengerType;
	}

	public void setPassengerType(int passengerType) {
		PassengerType = passengerType;
	}

	public int getListitempos() {
		return listitempos;
	}

	public void setListitempos(int value) {
		listitempos = value;
	}
}
