/*
 * Saves Java-serialized objects as files named after a key, in a folder under the cache directory.
 * Each object saved or loaded is kept in a memory map, so repeat loads skip the disk. An index of
 * known keys is itself saved under the reserved key SAVED_FILES_NAMES and is rewritten whenever a
 * key is added or deleted. The constructor reads that index back, and save, load and delete are
 * synchronized on the instance.
 */
package il.co.fenroren.nfc.logic;

import il.co.fenroren.nfc.OrangeApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FilesManager {
	
	private static final String SAVED_FILES_NAMES = "~saved_files_names~";
	private static final String FILE_ENDING = ".org";
	/**
	 * Built from OrangeApplication._context when the class is initialized, so that context must
	 * already be set the first time FilesManager is used.
	 */
	private static final String FOLDER_PATH = OrangeApplication._context.getCacheDir()+"/Orng_DataCache/"; 
	
	
	private HashMap<String, Object> _savedObjectMap = new HashMap<String, Object>();
	private ArrayList<String> _savedFilesNames;

	public FilesManager() {
		// _savedFilesNames is still null at this point; the SAVED_FILES_NAMES check inside load
		// keeps this read from calling addToFilesNames.
		Object loaded = load(SAVED_FILES_NAMES);
		if(loaded != null){
			_savedFilesNames = (ArrayList<String>)loaded;
		} else
		{
			_savedFilesNames = new ArrayList<String>();
		}
		
	}
	
	
	/**
	 * Returns false when writing throws an IOException; the map and the index change only after
	 * the stream has been written and closed.
	 */
	public synchronized boolean save(String fileName, Object objToSave){
		boolean saved = false; 

			try {
				String fullfileName = getFullFileName(fileName);
				File file = new File(fullfileName);
				if(file.exists()){
					file.delete();
				}
				
				file.getParentFile().mkdirs();
				file.createNewFile();
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
				try {
					oos.writeObject(objToSave);
				} finally {
					oos.close();
				}
				// A later load gives back what was saved last.
				_savedObjectMap.put(fileName, objToSave);
				
				// Without this check the reserved key would be added as an entry in its own index.
				if(!fileName.equals(SAVED_FILES_NAMES))
				{
					addToFilesNames(fileName);
				}
				
				saved = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
				
			}
			

		
		return saved;
	}
	

	/**
	 * Returns the cached object first, so repeated loads give the same instance; otherwise it
	 * reads the file, caches the result and registers the key. A missing file or any read failure
	 * gives null.
	 */
	public synchronized Object load(String fileName){
		
		Object object = null;
		
		try {
			object = _savedObjectMap.get(fileName);
			
			if(object == null){
				
				String fullfileName = getFullFileName(fileName);
				File file = new File(fullfileName);
				if (!file.exists()) {
					object = null;
				}else{
					ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
					try {
						object = ois.readObject();
					} finally {
						ois.close();
					}
					
					_savedObjectMap.put(fileName, object);
					
					if(!fileName.equals(SAVED_FILES_NAMES))
					{
						addToFilesNames(fileName);
					}
					
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
			object = null;
		} catch (Exception e){
			e.printStackTrace();
			
			object = null;
		}
		
		
		
		return object;
	}


	/**
	 * For key "notes" this gives the cache directory followed by "/Orng_DataCache/notes.org".
	 */
	private String getFullFileName(String fileName) {
		return FOLDER_PATH + fileName + FILE_ENDING;
	}


	/**
	 * Each new key triggers a full rewrite of the index through saveStatus; a key already listed
	 * causes no write.
	 */
	private void addToFilesNames(String fileName) {
		
		//check that not already in array
		for(String existingFileName : _savedFilesNames){
			if(existingFileName.equals(fileName)){
				return;
			}
		}
		
		//if arrived here then not added yet. add to array
		_savedFilesNames.add(fileName);
		
		saveStatus();
		
	}
	
	
	public void saveStatus(){
		save(SAVED_FILES_NAMES, _savedFilesNames);
	}
	
	/**
	 * Checks only the in-memory index, not the disk, so a file removed other than through delete
	 * still reports true.
	 */
	public boolean isFileExists(String fileName){
		boolean isExists = false; 
		for(String existingFileName : _savedFilesNames){
			if(existingFileName.equals(fileName)){
				isExists = true;
			}
		}
		return isExists;
	}

	public synchronized boolean delete(String fileName) {
		boolean deleted = false;
		try{
			String fullfileName = getFullFileName(fileName);
			File file = new File(fullfileName);
			if(file.exists()){
				file.delete();
			}
			// Once the file is gone, load and isFileExists no longer find it.
			deleted = !file.exists();
			if(deleted){
				_savedObjectMap.remove(fileName);
				_savedFilesNames.remove(fileName);
				saveStatus();
			}
		} catch (Exception e) {
		}
		return deleted;
	}
}
