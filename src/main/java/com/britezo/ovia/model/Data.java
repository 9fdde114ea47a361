/*
 * Generic typed record from the server whose value and subtypes may arrive as different JSON
 * kinds. Gson fills Object fields with Double for numbers, or with Boolean or String, so the
 * getters convert through intValue: doubles truncate, booleans become 1 or 0, and null or anything
 * else becomes 0.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

public class Data {

	protected int type;
	protected Object subtype;
	protected Object subtype2;
	protected int subtype3;
	protected String datetime;
	protected Object value;
	protected String text;
	private int id;
	@SerializedName( value = "child_id" )
	private int childId = -1;
	private String image;
	private String name;
	private String timestamp;

	public int getType() {
		return type;
	}

	public Object getSubtypeObject() {
		return subtype;
	}

	public int getSubtype() {
		return intValue( subtype );
	}

	public int getSubtype2() {
		return intValue( subtype2 );
	}

	public int getSubtype3() {
		return subtype3;
	}

	public String getDatetime() {
		return datetime;
	}

	public Object getValue() {
		return value;
	}

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

	public Integer getIntegerValue() {
		return intValue( value );
	}

	public Boolean getBooleanValue() {
		if( value == null )
            return false;

		if( value instanceof Boolean )
			return (((Boolean) value).booleanValue());

		// A number counts as true only when it truncates to 1: 1.0 is true, while 2 and 0.5 are
		// false. Strings give false.
		return (intValue( value ) == 1);
	}

	public Double getDoubleValue() {
		return value instanceof Double ? ((Double) value).doubleValue() : -1;
	}

	public String getStringValue() {
		// Values that are neither String, Boolean nor Integer go through %.0f, so a Double 2.5
		// prints as "3" and 2.4 as "2".
		return value instanceof String ? (String) value :
            ( value instanceof Boolean || value instanceof Integer ) ? String.valueOf( value ) :  String.format("%.0f", value);
	}

	public String getText() {
		return text;
	}

	public String getImage() {
		return image;
	}

    public String getTimestamp()
    {
        return timestamp;
    }

    public int getChildId() {
		return childId;
	}

	private Integer intValue(Object o) {
		if (o == null) {
			return Integer.valueOf(0);
		}

		// A Double is truncated toward zero before the Integer test, so 2.9 gives 2.
		o = ( o instanceof Double ) ? ( ( Double ) o ).intValue() : o;
        o = ( o instanceof Boolean ) ? ( ( ( Boolean )o ).booleanValue() ) ? 1 : 0 : o;

		return (o instanceof Integer) ? (Integer) o : Integer.valueOf(0);
	}

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
