/*
 * Plain data holder with public fields. Every field starts as an empty string except factualId,
 * which stays null until assigned.
 */
package com.prinevio.ichframework.pharmacy.ui.model;

public class MedicalProvider {
	public String salutation = "";
	public String lastName = "";
	public String name = "";
	public String phone = "";
	public String postalCode = "";
	public String state = "";
	public String addressId = "";
	public String address1 = "";
	public String address2 = "";
	public String country = "";
	public String city = "";
	public String id = "";
	public String fullName = "";
	public String mainPractice = "";
	public String firstName="";
	public String factualId;
	
}
