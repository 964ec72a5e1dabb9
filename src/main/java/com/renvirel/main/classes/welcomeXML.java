/*
 * Holds five text fields and writes them as escaped child elements of an AppCustomMessages root
 * into AppCustomMessages.xml under Global.getDataStorage(ctx); I/O errors are only printed.
 */
package com.renvirel.main.classes;

import android.content.Context;

import com.renvirel.main.Global;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class welcomeXML {
	private final String FILENAME = "AppCustomMessages";
	public String reply,welcome_text,termsofuse_text,privacypolicy_text,faq_text;
	public void writeFile(Context ctx)
	{
		try {
 
			File file = new File(Global.getDataStorage(ctx)+"/"+FILENAME+".xml");
			// An existing file is deleted and recreated, and the FileWriter then writes it from
			// the start.
			if (file.exists())
			{
				file.delete();
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("<"+FILENAME+">");
			bw = writeAttributesValues(bw);
			bw.write("</"+FILENAME+">");
			bw.close();
 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private BufferedWriter writeAttributesValues(BufferedWriter bw) throws IOException 
	{
		// Each element ends with a space and a newline, and the fields are always written in this
		// fixed order.
		bw.write("<reply>"+changeEncoding(reply)+"</reply> \n");
		bw.write("<welcome_text>"+changeEncoding(welcome_text)+"</welcome_text> \n");
		bw.write("<termsofuse_text>"+changeEncoding(termsofuse_text)+"</termsofuse_text> \n");
		bw.write("<privacypolicy_text>"+changeEncoding(privacypolicy_text)+"</privacypolicy_text> \n");
		bw.write("<faq_text>"+changeEncoding(faq_text)+"</faq_text> \n");
		
		return bw;
	}
	/**
	 * &, < and > are escaped. A null token throws, so every field must be set before writeFile.
	 */
	private String changeEncoding(String token)
	{
		// & is replaced first, so the & in the &lt; and &gt; added next is not escaped a second
		// time.
		token = token.replaceAll("&", "&amp;");
		token = token.replaceAll("<", "&lt;");
		token = token.replaceAll(">", "&gt;");
		return token;
	}
}
