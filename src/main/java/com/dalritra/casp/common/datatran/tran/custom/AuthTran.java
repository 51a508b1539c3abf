/*
 * Parses a fixed delimited sample string into a new AuthParam through strToObj and discards the
 * result.
 */
package com.dalritra.casp.common.datatran.tran.custom;

import com.dalritra.casp.common.datatran.data.auth.AuthParam;

public class AuthTran {

	public static void main(String[] args){
		String str=",;,;,;61928014,;,;passwordAuth,;,;(),;1111,;,;,;testuser,;,;55server";
		
		AuthParam auth=new AuthParam();
		auth.strToObj(str);
	}
}
