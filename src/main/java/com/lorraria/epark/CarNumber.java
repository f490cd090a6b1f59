package com.lorraria.epark;

/** A plate number kept on the phone. */
public class CarNumber {
	private String number;

	/**
	 * Keeps the number exactly as given; null and empty values are not checked.
	 */
	public CarNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
