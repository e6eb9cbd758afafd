/*
 * The id and parameter have no setters, so a trigger never changes after construction; equal
 * triggers keep equal hashes and can serve as keys in hash-based collections.
 */
package com.veldafen.customer.trigger;

/**
 * One trigger sent through TriggerControl: its id (see TriggerID) and an optional text parameter.
 * Two triggers are equal when both carry the same id and parameter.
 */
public class TriggerInfo {

	private int triggerID;
	private String parameter1;

	public TriggerInfo(int triggerID)
	{
		this.triggerID = triggerID;
	}

	public TriggerInfo(int triggerID, String parameter1)
	{
		this.triggerID = triggerID;
		this.parameter1 = parameter1;
	}

	public int getTriggerID() {
		return triggerID;
	}

	public String getParameter1() {
		return parameter1;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails instanceof and gives false; an instance of a subclass with the
		// same id and parameter still counts as equal.
		if (!(o instanceof TriggerInfo))
			return false;
		TriggerInfo t = (TriggerInfo) o;
		return triggerID == t.triggerID
				&& (parameter1 == null ? t.parameter1 == null : parameter1.equals(t.parameter1));
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals: id 4 with no parameter hashes to 4 * 31 + 0 = 124,
		// and a parameter adds its String hash.
		return triggerID * 31 + (parameter1 == null ? 0 : parameter1.hashCode());
	}
}
