package com.telvara.QuizParty.Base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileAccess {

	/******************************
	 * SDCARD access
	 *******************************/
	
	public static boolean writeToExternalFile(Context context, String stringToSave, String path, String filename) 
	{
		try
		{
			File root = Environment.getExternalStorageDirectory();
			
			String dirsPath = root+"/"+path;
			
	        if (root.canWrite())
	        {	
	        	boolean exist = (new File(dirsPath+filename)).getParentFile().exists();
	        	if (!exist)
	        	{
	        		new File(dirsPath+filename).getParentFile().mkdirs();
	        	}
	        	
	            FileOutputStream fos = new FileOutputStream(dirsPath+filename);
                fos.write(stringToSave.getBytes());
                fos.close();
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
		try
		{
			File root = Environment.getExternalStorageDirectory();
			
			String dirsPath = root+"/"+path;
			
	        if (root.canWrite())
	        {	
	        	boolean exist = (new File(dirsPath)).exists();
	        	if (!exist)
	        	{
	        		new File(dirsPath).mkdirs();
	        	}
	        	
	            FileOutputStream fos = new FileOutputStream(dirsPath+filename);
                ObjectOutputStream fos2 = new ObjectOutputStream(fos);
                fos2.writeObject(objToSave);
                fos2.close();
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
        try
		{
			File root = Environment.getExternalStorageDirectory();
			
			String dirsPath = root+"/"+path;
			
	        if (root.canRead())
	        {
	        	StringBuffer strContent = new StringBuffer("");
	        	
	        	FileInputStream fIn = new FileInputStream(dirsPath+filename);
	        	
	        	
	        	int ch;
	        	
	        	while( (ch = fIn.read()) != -1)
	                strContent.append((char)ch);
	        	
	            fIn.close();
	            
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
			
	        if (root.canRead())
	        {	        		
	            FileInputStream fIn = new FileInputStream(dirsPath+filename);
	            ObjectInputStream fIn2 = new ObjectInputStream(fIn);
	            
	            Object o = fIn2.readObject();
	            
	            fIn2.close();
	            
	            return o;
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
		boolean res = false;
		
		try 
		{
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
				
			fos.write(stringToSave.getBytes());
				
			fos.close();
				
			res = true;
		} 
		catch (Exception e) 
		{}
		
		return res;
	}
	
	public static String readFromFile(Context context, String filename) 
	{
		String res = null;
		
		try 
	    {
	        StringBuffer strContent = new StringBuffer("");
				 
	        FileInputStream fIn = context.openFileInput(filename);
				
	        			
	        int ch;
	        	
	        while( (ch = fIn.read()) != -1)
	            strContent.append((char)ch);
	        	
	            fIn.close();
	        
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
		String res = null;
		
		try 
	    {
	        StringBuffer strContent = new StringBuffer("");
				 
	        InputStream fIn = context.getAssets().open(filename);
				
	        			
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
