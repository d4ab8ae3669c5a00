/*
 * Holds, in final fields, a plan, a day number within it, whether it was read, and that day's
 * chapters.
 */
package app.kompakt.bible.read;

import app.kompakt.bible.data.Plan;

import java.util.ArrayList;

import kotlin.Pair;

// One day of a plan, whether it's read, and its chapters.
public final class PlanDay {
	public final Plan plan;
	public final int day;
	public final boolean read;
	/**
	 * Has no getter; callers read this field, and the list itself stays mutable.
	 */
	public final ArrayList<Pair<String, Integer>> chapters;

	public PlanDay( Plan plan, int day, boolean read, ArrayList<Pair<String, Integer>> chapters ) {
		this.plan = plan;
		this.day = day;
		this.read = read;
		this.chapters = chapters;
	}

	public final int getDay() {
		return day;
	}

	public final Plan getPlan() {
		return plan;
	}

	public final boolean getRead() {
		return read;
	}
}
