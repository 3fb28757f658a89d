/*
 * Inspects the device for the ad code with two static checks that keep no state. One scans the
 * system hosts file for any of eight listed host names. The other reports whether the network or
 * SIM country code is "jp".
 */
package jp.ne.dorratix.freewing;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

public class AdEnvironment 
{
	public static boolean isAdBlocked()
	{
		boolean adBlocked = false;
		FileReader fReader = null;
		try 
		{
			fReader = new FileReader("/system/etc/hosts");
			BufferedReader bReader = new BufferedReader(fReader);
			String str = null;
			// Each line is matched as a substring, so a host name inside a comment line or inside
			// a longer name also counts. The first match ends the scan.
			while ((str = bReader.readLine()) != null) 
			{
				if (str.indexOf("analytics.admob.com")!=-1) 
				{
					adBlocked = true;
					break;
				} 
				if (str.indexOf("r.admob.com")!=-1) 
				{
					adBlocked = true;
					break;
				} 
				
				if (str.indexOf("m.millennialmedia.com")!=-1)
				{
					adBlocked = true;
					break;
				}

				if (str.indexOf("advpic.yicha.jp")!=-1)
				{
					adBlocked = true;
					break;
				}
				
				if (str.indexOf("advisionapp.yicha.jp")!=-1)
				{
					adBlocked = true;
					break;
				}
				
				if (str.indexOf("pagead2.googlesyndication.com")!=-1)
				{
					adBlocked = true;
					break;
				}
				
				if (str.indexOf("gw.youmi.net")!=-1)
				{
					adBlocked = true;
					break;
				}
				
				if (str.indexOf("mmv.admob.com")!=-1)
				{
					adBlocked = true;
					break;
				}
			}
			bReader.close();
			fReader.close();
		} 
		catch (Exception e)
		{
		} 
		
		// Stays false when the hosts file is missing or cannot be read, because every exception is
		// swallowed.
		return adBlocked;
	}
	
	public static boolean isJapanNetwork(Context context)
	{
		boolean jp = false;
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(manager == null) return false;
		// The comparison is exact and lowercase. The SIM country is checked only when the network
		// country is not "jp".
		String netCountry = manager.getNetworkCountryIso();
		jp = netCountry.equals("jp");
		if(jp) return true;
		String simCountry = manager.getSimCountryIso();
		jp = simCountry.equals("jp");
		if(jp) return true;
		return false;
	}
}
