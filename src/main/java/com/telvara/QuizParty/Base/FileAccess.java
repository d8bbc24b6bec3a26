/*
 * Reads and writes text and serialized objects in three places: the shared external storage root,
 * the app's private internal storage, and the bundled assets. Each method opens and closes its own
 * stream, so the methods share no state and need no call order. Text is encoded and decoded as
 * UTF-8 throughout, so a string written by a text writer reads back unchanged through the matching
 * reader. Failures show up in the return value instead of being thrown: writers return false and
 * readers return null.
 */
package com.telvara.QuizParty.Base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class FileAccess {

	/******************************
	 * SDCARD access
	 *******************************/
	
	public static boolean writeToExternalFile(Context context, String stringToSave, String path, String filename) 
	{
		// Writes the string as UTF-8 to <external root>/<path><filename>, creating missing parent
		// folders first and replacing any existing file. Returns true only after the stream has
		// closed, and false when the root is not writable or any step throws.
		try
		{
			File root = Environment.getExternalStorageDirectory();
			
			// path and filename are joined with no separator, so path must end in "/": path
			// "saves/" with filename "a.txt" gives <root>/saves/a.txt, while "saves" would give
			// <root>/savesa.txt.
			String dirsPath = root+"/"+path;
			
	        if (root.canWrite())
	        {	
	        	boolean exist = (new File(dirsPath+filename)).getParentFile().exists();
	        	if (!exist)
	        	{
	        		new File(dirsPath+filename).getParentFile().mkdirs();
	        	}
	        	
	            try (FileOutputStream fos = new FileOutputStream(dirsPath+filename)) {
                fos.write(stringToSave.getBytes("UTF-8"));
	            }
                return true;
	        }
	    } 
		catch (Exception e) 
		{ 
	        e.printStackTrace();
	        return false;
	    }   
		return false;
	}
	
	public static boolean writeToExternalFile(Context context, Object objToSave, String path, String filename) 
	{
		// Same layout as the string writer, but stores objToSave with Java object serialization;
		// if the object graph is not Serializable, writeObject throws and false is returned.
		try
		{
			File root = Environment.getExternalStorageDirectory();
			
			String dirsPath = root+"/"+path;
			
	        if (root.canWrite())
	        {	
	        	// The folder checked and created here is dirsPath itself rather than the file's
	        	// parent; the two are the same folder when path ends in "/".
	        	boolean exist = (new File(dirsPath)).exists();
	        	if (!exist)
	        	{
	        		new File(dirsPath).mkdirs();
	        	}
	        	
	            try (FileOutputStream fos = new FileOutputStream(dirsPath+filename);
	                ObjectOutputStream fos2 = new ObjectOutputStream(fos)) {
                fos2.writeObject(objToSave);
	            }
                return true;
	        }
	    } 
		catch (Exception e) 
		{ 
	        e.printStackTrace();
	        return false;
	    }   
		return false;
	}
	
	public static String readStringFromExternalFile(Context context, String path, String filename) 
	{
        // Decodes the whole file as UTF-8 one char at a time into a buffer. Returns null when the
        // root is not readable, the file is missing or reading fails, and "" for an empty file.
        try
		{
			File root = Environment.getExternalStorageDirectory();
			
			String dirsPath = root+"/"+path;
			
	        if (root.canRead())
	        {
	        	StringBuffer strContent = new StringBuffer("");
	        	
	        	try (InputStreamReader fIn = new InputStreamReader(new FileInputStream(dirsPath+filename), "UTF-8")) {
	        	
	        	int ch;
	        	
	        	while( (ch = fIn.read()) != -1)
	                strContent.append((char)ch);
	        	}
	            
	            return (new String(strContent));
	        }
	    } 
		catch (Exception e) 
		{ 
	        e.printStackTrace();
	    }  
		return null;
	}
	
	public static Object readFromExternalFile(Context context, String path, String filename) 
	{
        try
		{
			File root = Environment.getExternalStorageDirectory();
			
			String dirsPath = root+"/"+path;
			
	        // Returns the deserialized object, which the caller must cast. Returns null when the
	        // root is unreadable or when opening, the class check or reading throws.
	        if (root.canRead())
	        {	        		
	            // Any app can write this shared storage, so only the platform's lang and util
	            // classes, this game's own classes and arrays of them are read back.
	            try (FileInputStream fIn = new FileInputStream(dirsPath+filename);
	            	ObjectInputStream fIn2 = new ObjectInputStream(fIn) {
	            	@Override
	            	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	            		// Example names: "java.util.ArrayList", "[Ljava.lang.String;" and "[I"
	            		// pass. A class from any other package throws InvalidClassException, which
	            		// the catch below turns into a null result.
	            		if (!desc.getName().matches("\\[*L?(java\\.lang\\.|java\\.util\\.|com\\.telvara\\.QuizParty\\.).*|\\[+[ZBCSIJFD]"))
	            			throw new InvalidClassException(desc.getName(), "not a class this game saves");
	            		return super.resolveClass(desc);
	            	}
	            }) {
	            
	            return fIn2.readObject();
	            }
	        }
	        
	        return null;
	    } 
		catch (Exception e) 
		{ 
	        e.printStackTrace();
	        return null;
	    }   
	}
	
	
	
	
	
	/******************************
	 * Internal memory access
	 *******************************/

	public static boolean writeToFile(Context context, String stringToSave, String filename) 
	{
		// Writes to the app's private storage through openFileOutput; MODE_PRIVATE replaces any
		// existing file of that name. Errors are swallowed and reported only as false.
		boolean res = false;
		
		try 
		{
			try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
				
			fos.write(stringToSave.getBytes("UTF-8"));
			}
				
			res = true;
		} 
		catch (Exception e) 
		{}
		
		return res;
	}
	
	public static String readFromFile(Context context, String filename) 
	{
		// Reads a file written by writeToFile back as UTF-8 text. Returns null when the file is
		// missing or unreadable, and "" when it is empty.
		String res = null;
		
		try 
	    {
	        StringBuffer strContent = new StringBuffer("");
				 
	        try (InputStreamReader fIn = new InputStreamReader(context.openFileInput(filename), "UTF-8")) {
	        			
	        int ch;
	        	
	        while( (ch = fIn.read()) != -1)
	            strContent.append((char)ch);
	        }
	        
	            res = new String(strContent);
	    } 
		catch (Exception e) { }  
		
		return res;
	}
	
	
	
	
	
	/******************************
	 * Assets access
	 *******************************/
	public static String readFromAssetFile(Context context, String filename)
	{
		// Reads a bundled asset, with filename relative to the assets folder, as UTF-8 text.
		// Returns null if the asset cannot be opened or read.
		String res = null;
		
		try 
	    {
	        StringBuffer strContent = new StringBuffer("");
				 
	        InputStreamReader fIn = new InputStreamReader(context.getAssets().open(filename), "UTF-8");
				
	        			
	        int ch;
	        	
	        while( (ch = fIn.read()) != -1)
	            strContent.append((char)ch);
	        	
	            fIn.close();
	        
	            res = new String(strContent);
	    } 
		catch (Exception e) { }  
		
		return res;
	}
}
