/*
 * Builds and launches an ACTION_SEND chooser carrying an optional recipient, subject, body and one
 * attachment. A given bitmap is JPEG-encoded at quality 90 into a timestamped file under the
 * storage root's 00_tmp/<package> folder, and it takes precedence over filePath. The MIME type
 * follows the attachment's extension, or is text/plain when there is no attachment. Returns false
 * if any step throws an exception other than a missing activity.
 */
package jp.ne.dorratix.freewing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareHelper 
{
	/**
	 * Ten digits from month through second, with no year, so names look like send_MMddHHmmss.jpg.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");

	public static boolean share(Context context, String mail, String subject, String body, Bitmap bmp, String filePath)
	{
		String tempFileName = "";
		FileOutputStream fos = null;
		ByteArrayOutputStream bos = null;
		try
		{
			if(bmp!=null)
			{
				String generatedFileName = "send_" + dateFormat.format(new Date()) + ".jpg";
				String tempPath = StorageHelper.getRootPath() + File.separator + "00_tmp" + File.separator + context.getPackageName();
				
				bos = new ByteArrayOutputStream();
				// The whole JPEG is buffered in memory first and then written to the file in a
				// single call.
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
				if(!StorageHelper.ensureDirectory(tempPath))
				{
					
				}
				tempFileName = tempPath + File.separator + generatedFileName;
				fos = new FileOutputStream(tempFileName);
				fos.write(bos.toByteArray());
				fos.flush();
			}
			else if(filePath!=null)
			{
				tempFileName = filePath;
			}
			
			Intent it = new Intent(Intent.ACTION_SEND);
			
			if(mail!=null)
			{
				it.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});   
			}
			
			if(subject!=null)
			{
				it.putExtra(Intent.EXTRA_SUBJECT, subject);   	
			}
			
			if(body!=null)
			{
				// The body is put under both keys so that a receiver reading either key gets the
				// text.
				it.putExtra("sms_body", body);
				it.putExtra(Intent.EXTRA_TEXT, body);   
			}
			
			if(!tempFileName.equals(""))
			{
				it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(tempFileName))); 
				
				// The type is chosen by the path's extension. For example, "a.jpg.txt" becomes
				// text/plain.
				if (tempFileName.endsWith(".jpg"))
				{
		 			it.setType("image/jpeg");
		 		}
		 		else if (tempFileName.endsWith(".png"))
		 		{
		 			it.setType("image/png");
		 		}
		 		else if (tempFileName.endsWith(".gif"))
		 		{
		 			it.setType("image/gif");
		 		}
		 		else if (tempFileName.endsWith(".mp3"))
		 		{
		 			it.setType("audio/mp3");
		 		}
				else if (tempFileName.endsWith(".txt"))
				{
					it.setType("text/plain");
				}
		 		else
		 		{
		 			it.setType("application/octet-stream");
		 		}
			}
			else
			{
				it.setType("text/plain");
			}

			try
			{
				// The chooser has a null title. A missing handler is swallowed here, so the method
				// still returns true.
				context.startActivity(Intent.createChooser(it, null)); 
			}
			catch(ActivityNotFoundException ex) 
			{
			}
		}
		catch(Exception ex)
		{
			return false;
		}
		finally
		{
			try
			{
				if(fos!=null) fos.close();
				if(bos!=null) bos.close();
			}
			catch(Exception exc) {}
		}
		// Reached unless an exception other than ActivityNotFoundException, such as a failed write of the
		// temporary file, returned false above.
		return true;
	}
}
