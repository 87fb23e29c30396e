/*
 * Holds one serializable setting: its name, its type, an int value, a string value, a display
 * string, and a flag saying whether it should change. The constructors fill these fields from
 * arguments or defaults. Each setter returns the object itself, so calls can be chained, as in
 * setShouldChange(true).setInt(v). Here execute is empty.
 */
package il.co.fenroren.nfc.logic.dataTypes;

import il.co.fenroren.nfc.logic.enums.Configurations;
import il.co.fenroren.nfc.logic.enums.ConfigurationsType;

import java.io.Serializable;

public class Configuration implements Serializable
{
	private static final long serialVersionUID = 6851624695050084773L;
	private Configurations _name;
	private ConfigurationsType _type;
	/**
	 * Protected rather than private, so subclasses can read and write the int value directly.
	 */
	protected int _value;
	private String _stringValue;
	private String _displayStringValue;
	private boolean _shouldChange;
	
	public Configuration(boolean shouldChange, int value, String stringValue, Configurations name)
	{
		this._name = name;
		this._value = value;
		// The type comes from the name, so a null name throws a NullPointerException here.
		this._type = name.getType();
		_stringValue = stringValue;
		_shouldChange = shouldChange;
		_displayStringValue = "";
	}
	
	public Configuration(Configurations name)
	{
		this._name = name;
		this._value = 0;
		this._type = name.getType();
		_stringValue = "";
		_displayStringValue = "";
		_shouldChange = false;
	}
	
	/**
	 * Leaves name and type null until setName and setConfigType are called.
	 */
	public Configuration()
	{
		this._value = 0;
		_stringValue = "";
		_displayStringValue = "";
		_shouldChange = false;
	}
	
	public Configuration setInt(int val)
	{
		_value = val;
		return this;
	}
	
	public Configuration setShouldChange(boolean bool)
	{
		_shouldChange = bool;
		return this;
	}
	
	public Configuration setString(String str)
	{
		_stringValue = str;
		return this;
	}
	
	public Configuration setConfigType(ConfigurationsType type)
	{
		_type = type;
		return this;
	}
	
	public String getDisplayStringValue() {
		return _displayStringValue;
	}

	public Configuration setDisplayStringValue(String displayStringValue) {
		_displayStringValue = displayStringValue;
		return this;
	}

	public Configuration setName(Configurations name)
	{
		_name = name;
		return this;
	}
	
	public int getValue() {
		return _value;
	}

	public String getStringValue() {
		return _stringValue;
	}

	public ConfigurationsType getType() {
		return _type;
	}

	public boolean shouldChange() {
		return _shouldChange;
	}

	public Configurations getName() {
		return _name;
	}

	public void execute() {}
}
