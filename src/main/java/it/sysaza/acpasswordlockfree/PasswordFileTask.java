/*
 * Saves or loads the encrypted password file off the UI thread as an AsyncTask. The constructor
 * used decides the job: the CategoryListAc one saves, optionally backing up the old file first;
 * the NewFileAc one creates the file and then saves; the FileManager one loads. Saving turns
 * AppData's categories and entries into one JSON object, encrypts it with the password and writes
 * it. Loading decrypts, parses and refills AppData. Results go back through onPostExecute to
 * whichever caller is set, and only a save from CategoryListAc shows a progress dialog.
 */
package it.sysaza.acpasswordlockfree;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import crypto.DecryptingInputStream;
import crypto.EncryptingOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PasswordFileTask extends AsyncTask
{
	private ProgressDialog   progressDialog;
	private File             dataFile;
	private CategoryListAc   categoryList      = null;
	private FileManager      fileManager       = null;
	private NewFileAc        newFileAc         = null;
	private boolean          creatingNew;
	private boolean          backupFirst;
	private String           password;
	private FileEntry        fileSpec;
	private boolean          backupOk;

	
	/**
	 * Save mode: a non-null categoryList sends processInBackground to saveFile and onPostExecute
	 * to onSaveResult, and backupFirst asks for a timestamped copy before the file is overwritten.
	 */
	public PasswordFileTask(final CategoryListAc categoryList, boolean backupFirst, 
			FileEntry fileSpec,String password)
	{
		this.categoryList = categoryList;
		this.backupFirst  = backupFirst;
		this.password     = password;
		this.fileSpec     = fileSpec;

		this.creatingNew  = false;
	}

	
	/**
	 * Load mode: only fileManager is set, so the task reads the file into AppData and reports to
	 * onFileReadFinished.
	 */
	public PasswordFileTask(final FileManager fileManager, FileEntry fileSpec, String password)
	{
		this.fileManager  = fileManager;
		this.backupFirst  = false;
		this.password     = password;
		this.fileSpec     = fileSpec;
		this.creatingNew  = false;
	}

	/**
	 * Create mode: creatingNew makes processInBackground create the file first, then save the
	 * current AppData into it.
	 */
	public PasswordFileTask(final NewFileAc newFileAc, FileEntry fileSpec, String password)
	{
		this.newFileAc   = newFileAc;
		this.backupFirst = false;
		this.password    = password;
		this.fileSpec    = fileSpec;
		this.creatingNew = true;
	}	

	private Boolean processInBackground()
	{
		boolean success = true;
		this.dataFile = new File(FileManager.folderPath,fileSpec.name);

		if(this.creatingNew == true)
		{
			try
			{					
				// must create a new file
				if(!this.dataFile.createNewFile())
				{
					// createNewFile returns false when the file already exists, so create mode
					// fails rather than overwrite an existing file.
					success = false;
				}
			}
			catch(IOException exc)
			{
				success = false;
			}
		}

		if(success)
		{
			// The first non-null caller reference picks the job, checked in the same order
			// onPostExecute uses to pick the callback.
			if(this.categoryList != null)
			{
				success = this.saveFile();
			}
			else if(this.newFileAc != null)
			{
				success = this.saveFile();
			}
			else if(this.fileManager != null)
			{
				success = this.loadFile();
			}
			else
			{
				success = false;
			}
		}
		return success;
	}

	private boolean backupFile()
	{
		boolean backupOk = false;

		this.publishProgress(new Integer[]{R.string.msg_file_saving_b});
		SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
		
	    File targetFile = null;
	    FileInputStream inputStream = null;
	    FileOutputStream outputStream = null;
	    FileChannel fromChannel = null;
	    FileChannel toChannel = null;
	    try
	    {
	    	// The backup name keeps the part before the last .pwl, then adds an underscore, the
	    	// yyyy-MM-dd_HHmmss timestamp and .pwl.bak, in the same folder. The name must contain
	    	// .pwl, since otherwise lastIndexOf gives -1 and substring throws
	    	// StringIndexOutOfBoundsException, which these catches don't handle.
	    	String targetName = this.fileSpec.name.substring(0,this.fileSpec.name.lastIndexOf(".pwl")) 
	    							+ "_" + postFormat.format(Calendar.getInstance().getTime()) + ".pwl.bak";
			targetFile = new File(this.dataFile.getParent(),targetName);

			inputStream     = new FileInputStream(this.dataFile);
			outputStream    = new FileOutputStream(targetFile);
			fromChannel     = inputStream.getChannel();
			toChannel       = outputStream.getChannel();
			long   position = 0;
			while(position < fromChannel.size())
			{
			    // transferTo may copy fewer bytes than asked, so position advances by the count
			    // returned until the whole source size is copied.
			    position += fromChannel.transferTo(position, fromChannel.size() - position, toChannel);
			}
			backupOk = true;
	    }
	    catch(FileNotFoundException exc)
	    {
	    	backupOk = false;
		}
		catch(IOException exc)
		{
	    	backupOk = false;
		}
		finally
		{
		    try
		    {
				if(fromChannel != null)
				{
					fromChannel.close();
				}
				if(toChannel != null)
				{
					toChannel.close();
				}
				if(inputStream != null)
				{
			        inputStream.close();
				}
				if(outputStream != null)
				{
			        outputStream.close();
				}
			}
		    catch(IOException exc)
		    {
		    	// A failure while closing also marks the backup as failed, even after the copy
		    	// finished.
		    	backupOk = false;
		    }
		}
		return(backupOk);
	}

	private boolean saveFile()
	{
		boolean success = false;

		if(this.backupFirst == true)
		{
			// backupOk is passed on in onPostExecute
			// to tell whether backup was made
			this.backupOk = this.backupFile();
		}
		else
		{
			// With no backup requested backupOk is set true, so the value passed on only turns
			// false when a requested backup fails.
			this.backupOk = true;
		}
		this.publishProgress(new Integer[]{R.string.msg_file_saving});
		try
		{
			JSONObject queue = new JSONObject();
			
			// append sys section items
			JSONObject sysObject = new JSONObject();
			
			sysObject.put("pwd",this.password);
			
			// Version 1 makes loadFile read each entry's expireDt, since it reads expire dates
			// only when ver is above 0.
			sysObject.put("ver",1);
			queue.put("sys",sysObject);

			// append Array of categories to database before writing passwords to file
			JSONArray categoryArray = new JSONArray();
			// exclude the "Unfiled" category tag item
			// unfiled items don't need to have the category item stored in file
			for(int idx = 1; idx < AppData.categories.size(); idx++)
			{
				categoryArray.put(AppData.categories.elementAt(idx));
			}
			queue.put("categories",categoryArray);

			// loop into passwords vector (each passwd struct is one JSONObject)
			// then append items passwords array
			JSONArray itemsArray = new JSONArray();
			JSONObject itemObject;
			// only the first 10 passwords are saved
			for(int idx = 0; idx != AppData.entries.size(); idx++)
			{
				itemObject = new JSONObject();
				PasswordEntry entry = (PasswordEntry)AppData.entries.elementAt(idx);
		        itemObject.put("acc",entry.account);
		        itemObject.put("uId",entry.userId);
		        itemObject.put("pwd",entry.password);
		        itemObject.put("url",entry.url);
		        itemObject.put("mail",entry.email);
		        itemObject.put("notes",entry.notes);
		        itemObject.put("cat",entry.category);
		        itemObject.put("created",entry.created);
		        itemObject.put("updated",entry.updated);
		        itemObject.put("expireDt",entry.expireDate);
		    			    			    			    			    			    

				// Every entry is converted but only indices 0 to 9 go into the array, so with 12
				// entries the last 2 are left out of the file.
				if(idx < 10)
				{
					itemsArray.put(itemObject);
				}
			}
			queue.put("passwords",itemsArray);

			// JSONObject queue is ready to be written encrypted to file 
			ByteArrayInputStream queueStream = new ByteArrayInputStream(queue.toString().getBytes());
			// Opening the output stream truncates the existing file, which is why the backup, when
			// asked for, is made before this point.
			FileOutputStream fileStream = new FileOutputStream(this.dataFile);
			EncryptingOutputStream encryptedStream = new EncryptingOutputStream(this.password,fileStream);
			int charValue;

			// The JSON text's bytes, in the default charset, pass one at a time through the
			// encrypting stream; read returns -1 at the end of the buffer.
			while((charValue = queueStream.read()) >= 0)
			{
				encryptedStream.write(charValue);
			}
			// Output stream needs to be flushed before closing
			encryptedStream.flush();			
			fileStream.flush();
			encryptedStream.close();
			// success turns true only after close returns, so an exception from any write, flush
			// or close reports failure.
			success = true;
		}
		catch (IOException exc)
		{
			success = false;
		}
		catch(JSONException exc)
		{
			success = false;
		}
		return success;
	}
	
	private boolean loadFile()
	{
		boolean success = true;
		// AppData is cleared first and gets the view-all label at category 0, so a failed load
		// leaves it empty apart from that label and any entries parsed before the failure.
		AppData.reset(true);
		InputStream fileInputStream = null;
		
		try
		{
			// decrypt file data into queueStream, then parse it into AppData
			ByteArrayOutputStream queueStream = new ByteArrayOutputStream();
			fileInputStream = new FileInputStream(this.dataFile);
			DecryptingInputStream encryptedStream = new DecryptingInputStream(this.password,fileInputStream);
			
			// read() returns -1 when all bytes have been fetched
			int charValue;
			while((charValue = encryptedStream.read()) >= 0)
			{
				queueStream.write(charValue);
			}
			// returns to caller with error if exception thrown on close()
			encryptedStream.close();
			fileInputStream.close();
			        
			// after file read/decode is successful, process the content with JSONObject functions
			try
			{
				// The decrypted bytes are decoded with the default charset; a missing sys, ver or
				// passwords key throws JSONException and fails the load, while categories is
				// optional.
				JSONObject queue = new JSONObject(queueStream.toString());
				JSONObject sysObject = queue.getJSONObject("sys");
				// expire dates are read only from files with version > 0
				int globalVersion = sysObject.getInt("ver");
				JSONArray passwordsArray = queue.getJSONArray("passwords");
				JSONObject itemObject;
				
                // passwords beyond the limit of 10 are not added
				for(int idx = 0; idx < passwordsArray.length(); idx++)
				{
					itemObject = passwordsArray.getJSONObject(idx);
					
					PasswordEntry entry = new PasswordEntry();
					
					entry.account = itemObject.getString("acc");
					entry.userId = itemObject.getString("uId");
					entry.password = itemObject.getString("pwd");
					entry.url = itemObject.getString("url");
					entry.email = itemObject.getString("mail");
					entry.notes = itemObject.getString("notes");
					entry.category = itemObject.getString("cat");
					entry.created = itemObject.getString("created");
					entry.updated = itemObject.getString("updated");

					// For version 0 files expireDate keeps the long default of 0.
					if(globalVersion > 0)
					{
					    entry.expireDate = itemObject.getLong("expireDt");					
					}
					if(AppData.entries.size() < 10)
					{
					    // addEntry counts nextId up from the -1 set by reset, so loaded entries
					    // get index 0, 1, 2 and so on, and the size check stops loading at 10
					    // entries.
					    AppData.addEntry(entry);
					}			
				}

				// read categories array (if present) and push categories found into vector
				if(queue.has("categories"))
				{
					JSONArray categoryArray = queue.getJSONArray("categories");
			    				    
					for(int idx = 0;idx < categoryArray.length(); idx++)
					{						
						String categoryName = categoryArray.getString(idx);
						
						// do not let an item of category array be "Unfiled" which is a tag for UI purpose
						if(!categoryName.equals("Unfiled"))
						{
						    // Names are appended after the view-all label at index 0, the same
						    // layout saveFile skips over when writing.
						    AppData.categories.add(categoryName);
						}
					}
				}
			}
			catch(JSONException exc)
			{
		        success = false;
			}
		}
		catch(Exception exc)
		{
			// Errors other than JSON parsing land here, such as a failing open, read or decrypt.
			success = false;
			// A failed read skips the closes above, so the file is closed here.
			if(fileInputStream != null)
			{
				try
				{
					fileInputStream.close();
				}
				catch(IOException closeExc)
				{
				}
			}
		}
		
		// data just loaded is not an unsaved change
		AppData.dirty = false;
		return success;
	}

	   
	// Following methods are all part of AsyncTask implementation
	@Override
	protected final Object doInBackground(final Object... params)
	{
		// Runs on a worker thread, between onPreExecute and onPostExecute.
		return processInBackground();
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		// onPostExecute runs on the UI thread, so the callbacks may touch views; the Boolean comes
		// from processInBackground.
		Boolean success = (Boolean)result;
		if(this.categoryList != null)
		{
			categoryList.onSaveResult(success,backupOk);
			// The dialog exists only in save mode from categoryList, created in onPreExecute.
			progressDialog.dismiss();
		}
		else if(this.newFileAc != null)
		{
			this.newFileAc.onSaveFinished(success);
		}
		else if(this.fileManager != null)
		{
			this.fileManager.onFileReadFinished(success);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		if(this.categoryList != null)
		{
		    this.progressDialog = new ProgressDialog(this.categoryList);
		    this.progressDialog.setIcon(R.drawable.ic_launcher);
		    // Not cancelable, so the user can't dismiss it while the file is being written.
		    this.progressDialog.setCancelable(false);
		    this.progressDialog.setTitle(R.string.WAIT);
		    this.progressDialog.setMessage(FileManager.resources.getString(R.string.msg_file_saving));
		    this.progressDialog.show();
		}
	}

	@Override
	protected final void onProgressUpdate(final Object... params)
	{
		// publishProgress is given an Integer[] directly, which becomes the varargs array itself,
		// so this cast holds.
		Integer msgId = ((Integer[])params)[0];
		if(this.categoryList != null)
		{
			this.progressDialog.setMessage(FileManager.resources.getString(msgId));
		}
	}
}
