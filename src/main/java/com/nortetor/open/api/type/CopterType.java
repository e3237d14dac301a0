/*
 * Enumerates the multirotor frame layouts the API knows and gives each a display name read from
 * Android string resources.
 */
package com.nortetor.open.api.type;

import android.content.Context;

import com.nortetor.open.R;

public enum CopterType {
	
	Quad_P,
	Quad_X,
	Hex_Y6,
	Hex_Y6R,
	Hex_P,
	Hex_X,
	Oct_P,
	Oct_X,
	Oct_2X,
	Oct_6X,//组合型X
	Hex_4P,//组合型I
	;
	
	/**
	 * Resolves the name through the Context's resources, so the text follows the current locale;
	 * every constant has a case, so the empty default is returned only for a constant added
	 * without one.
	 */
	public String getName(Context context){
		String str = "";
		switch (this) {
		case Quad_P:
			str = context.getString(R.string.quad_rotor_i);
			break;
		case Quad_X:
			str = context.getString(R.string.quad_rotor_x);
			break;
		case Hex_Y6:
			str = context.getString(R.string.hexa_rotor_y);
			break;
		case Hex_Y6R:
			str = context.getString(R.string.hexa_rotor_iy);
			break;
		case Hex_P:
			str = context.getString(R.string.hexa_rotor_i);
			break;
		case Hex_X:
			str = context.getString(R.string.hexa_rotor_v);
			break;
		case Oct_P:
			str = context.getString(R.string.octo_rotor_i);
			break;
		case Oct_X:
			str = context.getString(R.string.octo_rotor_v);
			break;
		case Oct_2X:
			str = context.getString(R.string.octo_rotor_x);
			break;
		case Oct_6X:
			str = context.getString(R.string.allotype_x);
			break;
		case Hex_4P:
			str = context.getString(R.string.allotype_i);
			break;
		default:
			break;
		}
		return str;
	}
}
