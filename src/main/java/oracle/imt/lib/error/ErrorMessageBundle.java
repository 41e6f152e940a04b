package oracle.imt.lib.error;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.imt.lib.base.Assert;

/** 
 * Abstract class that provides infrastructure for resource bundles 
 * containing error messages.  
 */
public abstract class ErrorMessageBundle extends ResourceBundle
{
	/**
	 * Subclasses should return the dictionary used to store messages.
	 * The dictionary can be created either when an instance of this
	 * class is instantiated or when it is requested.
	 */
	protected abstract Dictionary getMessageDictionary();
	
	/**
	 * Register an error message.
	 */
	protected void regErr(ErrorMap.ErrorTuple errTuple, String errorDescription)
	{
		Assert.checkArgNotNull(errTuple, "errTuple");
		Assert.checkArgNotNull(errorDescription, "errorDescription");

		Dictionary dict = getMessageDictionary();
		Object oldDesc = dict.put(errTuple.toString(), errorDescription);
		if (oldDesc != null) {
			Assert.fail("A description was already registered for "+errTuple);
		}
	}

	/**
	 * Handle lookups for keys in the dictionary.
	 */
	protected Object handleGetObject(String key)
		throws MissingResourceException
	{
		// This throws NullPointerException on a null key before the lookup. A missing key returns
		// null, which ResourceBundle reports as missing.
		key.length();
		return getMessageDictionary().get(key);
	}

	public Enumeration getKeys()
	{
		return getMessageDictionary().keys();
	}

}
