import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * This class introspects JavaBeans.<br>
 * Principally, this class provides methods to use java.beans.Introspector and related
 * classes.<br>
 */
public class BeanHandler
{

	// accessor types
	static final int TYP_NONE = 0;
	/**
	 * These name-prefix kinds exist only inside getAccessorMethodInfo. They are not the 0/1/2
	 * values it returns, nor the bit flags written to arrAccessorInfo.
	 */
	static final int TYP_GET = 1;
	static final int TYP_SET = 2;
	static final int TYP_IS = 3;

	// path of the JAR last located, and the names of its JavaBeans
	private String strJarPath = null;
	private Vector lstBeans = new Vector();

	/**
	 * Locates all JavaBeans in the specified JAR package: the entries that its manifest marks
	 * "Java-Bean: True", in the order the JAR lists them. A bean's name is the entry name without
	 * its .class or .ser ending, with '/' turned into '.'.
	 *
	 * @param strJarPath path to the JAR package to search
	 * @return true if the JAR was read, false if it could not be read (then no beans are located)
	 */
	public boolean enumJavaBeans(String strJarPath)
	{
		Manifest manifest;
		Attributes attrs;
		Enumeration entries;
		String strEntryName;

		this.strJarPath = null;
		lstBeans.removeAllElements();
		try(JarFile jarfile = new JarFile(strJarPath))
		{
			manifest = jarfile.getManifest();
			entries = jarfile.entries();
			while((manifest != null) && entries.hasMoreElements())
			{
				strEntryName = ((JarEntry)entries.nextElement()).getName();
				attrs = manifest.getAttributes(strEntryName);
				if((attrs != null) && "True".equalsIgnoreCase(attrs.getValue("Java-Bean")))
				{
					lstBeans.addElement(strEntryName.replaceFirst("\\.(class|ser)$", "").replace('/', '.'));
				}
			}
		}
		catch(IOException e)
		{
			lstBeans.removeAllElements();
			return (false);
		}
		this.strJarPath = strJarPath;
		return (true);
	}

	/**
	 * Returns the current setting for the JAR path.
	 * 
     * @return path of the JAR last located, as it was given; null before any or after a failure
	 *
     * @see #setJarPath
	 */
	public String getJarPath()
	{
		return (strJarPath);
	}

	/**
	 * Sets a new JAR path.
	 *
	 * @param strJarPath new JAR path
	 *
     * @see #enumJavaBeans
	 */
	public void setJarPath(String strJarPath)
	{
		// The boolean result of enumJavaBeans is dropped, so callers cannot tell whether the path
		// was accepted.
		enumJavaBeans(strJarPath);
	}

	/**
	 * Returns the number of JavaBeans located in the JAR search path.
	 *
     * @return number of JavaBeans located
	 *
     * @see #getJarPath
     * @see #setJarPath
     * @see #enumJavaBeans
	 */
	public int getBeanCount()
	{
		return (lstBeans.size());
	}

	/**
	 * Returns the name of a specific JavaBean located in the JAR search path.
	 *
	 * @param beanidx bean number (0-based)
	 *
     * @return bean name, or null if beanidx is out of range
     *
     * @see #getBeanCount
	 */
	public String getBeanName(int beanidx)
	{
		if((beanidx < 0) || (beanidx >= lstBeans.size()))
		{
			return (null);
		}
		return ((String)lstBeans.elementAt(beanidx));
	}

	/**
	 * Returns the index number of a specific JavaBean located in the JAR search path.
	 *
	 * @param beanname bean name
     *
	 * @return bean number (0-based), or -1 if no such bean was located
	 *
     * @see #getBeanName
	 */
	public int getBeanIndex(String beanname)
	{
		return (lstBeans.indexOf(beanname));
	}

	/**
	 * Returns the associated class name of a specified JavaBean.<br>
	 *
	 * @param beanclass .class specification for the JavaBean
	 *
     * @return class name
	 * 
	 * @exception NullPointerException if beanclass is null
	 */
	public String getClassName(Class beanclass) throws NullPointerException
	{
		return (beanclass.getName());
	}

	/**
	 * Returns the number of properties available for a specified JavaBean.<br>
	 *
	 * @param beanclass .class specification for the JavaBean
	 * 
     * @return property count
	 *
     * @exception IntrospectionException error getting bean information
     * @exception NullPointerException error
     *
     * @see #getPropertyInfo
	 */
	public int getPropertyCount(Class beanclass) throws IntrospectionException, NullPointerException
	{
		BeanInfo beaninfo;
		PropertyDescriptor[] propDesc;

		beaninfo = Introspector.getBeanInfo(beanclass);
		propDesc = beaninfo.getPropertyDescriptors();
		return (propDesc.length);
	}

	/**
	 * Returns property information for a specified JavaBean.<br>
	 *
	 * @param beanclass .class specification for the JavaBean
	 * @param nCount size of supplied arrays
	 * @param arrTypes array to receive JavaBean property types
	 * @param arrNames array to receive JavaBean property names
	 * @param arrAccessorInfo array to receive method access information
     * (bit flags: 1 getter, 2 setter, 4 "is" getter; 8, 0x10, 0x20 for the indexed variants)
	 * 
     * @return number of entries filled
	 *
     * @exception IntrospectionException error getting bean information
     * @exception NullPointerException error
	 *
     * @see #getPropertyCount
	 */
	public int getPropertyInfo(Class beanclass, int nCount, String[] arrTypes,
		String[] arrNames, int[] arrAccessorInfo) throws IntrospectionException, NullPointerException
	{
		BeanInfo beaninfo;
		PropertyDescriptor[] propDesc;
		MethodDescriptor[] methodDesc;
		String strPropName;
		int nTotal = 0;

		int methodInfo;
		Vector lstGetters;
		Vector lstSetters;
		Vector lstBoolGetters;
		Vector lstGetterTypes;
		Vector lstSetterTypes;
		Vector lstIndexedGetters;
		Vector lstIndexedSetters;
		Vector lstIndexedBoolGetters;
		String strMethodName;

		beaninfo = Introspector.getBeanInfo(beanclass);
		methodDesc = beaninfo.getMethodDescriptors();
		propDesc = beaninfo.getPropertyDescriptors();
		lstGetters = new Vector();
		lstSetters = new Vector();
		lstBoolGetters = new Vector();
		lstGetterTypes = new Vector();
		lstSetterTypes = new Vector();
		lstIndexedGetters = new Vector();
		lstIndexedSetters = new Vector();
		lstIndexedBoolGetters = new Vector();

		// stash getter/setter information
		for(int i = 0; i < methodDesc.length; i++)
		{
			// Only methods classed as simple or indexed accessors are stashed. For example, a
			// "get" method taking a String is treated as an ordinary method and appears in
			// getMethodInfo instead.
			methodInfo = getAccessorMethodInfo(methodDesc[i]);
			if(isAccessorMethod(methodInfo))
			{
				strMethodName = methodDesc[i].getMethod().getName();
				// The three name lists are kept in step with their parallel lists (types and
				// indexed markers), so index j in one refers to the same method in the others.
				// Only getters and setters record a type; "is" methods record just the indexed
				// marker.
				if(strMethodName.startsWith("get"))
				{
					lstGetters.addElement(strMethodName);
					// A getter's type is its return type, e.g. "java.lang.String".
					lstGetterTypes.addElement(fixupTypeDesc(methodDesc[i].getMethod().getReturnType().getTypeName()));
					if(isAccessorIndexed(methodInfo))
					{
						lstIndexedGetters.addElement("1");
					}
					else
					{
						lstIndexedGetters.addElement("0");
					}
				}
				else if(strMethodName.startsWith("set"))
				{
					lstSetters.addElement(strMethodName);
					// the value parameter is the last one (after the index, if any)
					Class[] setterParams = methodDesc[i].getMethod().getParameterTypes();
					// A simple setter has one parameter and an indexed setter has (int, value), so
					// the last parameter is the value type in both cases.
					lstSetterTypes.addElement(fixupTypeDesc(setterParams[setterParams.length - 1].getTypeName()));
					if(isAccessorIndexed(methodInfo))
					{
						lstIndexedSetters.addElement("1");
					}
					else
					{
						lstIndexedSetters.addElement("0");
					}
				}
				else if(strMethodName.startsWith("is"))
				{
					lstBoolGetters.addElement(strMethodName);
					if(isAccessorIndexed(methodInfo))
					{
						lstIndexedBoolGetters.addElement("1");
					}
					else
					{
						lstIndexedBoolGetters.addElement("0");
					}
				}
			}
		}

		// get property information
		for(int i = 0; i < propDesc.length && i < nCount; i++)
		{
			// The loop stops at the smaller of the descriptor count and nCount, so all three
			// arrays must hold at least that many entries. Properties past nCount are silently
			// left out.
			nTotal++;

			// set property name
			arrNames[i] = propDesc[i].getName().trim();

			// initial property access type
			arrAccessorInfo[i] = TYP_NONE;

			// translate property name for getters/setters
			strPropName = translatePropertyCase(arrNames[i]);

			// now, try to get property type
			if(propDesc[i].getPropertyType() == null)
			{
				// This is the fallback when the descriptor reports no property type. A matching
				// getter, and then a matching setter, may replace it.
				arrTypes[i] = "boolean";

				// then, compare with getter list
				for(int j = 0; j < lstGetters.size(); j++)
				{
					// Matching is against the whole accessor name, the prefix followed by the
					// translated name, and the first list entry with that name wins.
					if(((String)lstGetters.elementAt(j)).equals("get" + strPropName))
					{
						// override default
						arrTypes[i] = (String)lstGetterTypes.elementAt(j);
						break;
					}
				}

				// then, compare with setter list
				for(int j = 0; j < lstSetters.size(); j++)
				{
					// This runs after the getter search, so a matching setter's value type takes
					// precedence over the getter's return type.
					if(((String)lstSetters.elementAt(j)).equals("set" + strPropName))
					{
						// should override previous information
						arrTypes[i] = (String)lstSetterTypes.elementAt(j);
						break;
					}
				}
			}
			else
			{
				// Descriptors that do report a type are used directly, and the accessor lists are
				// not consulted for the type.
				arrTypes[i] = fixupTypeDesc(propDesc[i].getPropertyType().getTypeName().trim());
			}

			// lastly, find getters/setters and get indexed property information
			for(int j = 0; j < lstGetters.size(); j++)
			{
				if(((String)lstGetters.elementAt(j)).equals("get" + strPropName))
				{
					// The flags accumulate with OR. For example, a plain getter plus a plain
					// setter gives 1|2 = 3, and an indexed getter plus an indexed setter gives
					// 8|0x10 = 0x18.
					if( ((String)lstIndexedGetters.elementAt(j)).equals("1") )
					{
						arrAccessorInfo[i] |= 8;
					}
					else
					{
						arrAccessorInfo[i] |= 1;
					}
					break;
				}
			}
			for(int j = 0; j < lstSetters.size(); j++)
			{
				if(((String)lstSetters.elementAt(j)).equals("set" + strPropName))
				{
					if( ((String)lstIndexedSetters.elementAt(j)).equals("1") )
					{
						arrAccessorInfo[i] |= 0x10;
					}
					else
					{
						arrAccessorInfo[i] |= 2;
					}
					break;
				}
			}
			// "is" getters are searched separately from "get" getters, so a property can carry
			// both the 1 and the 4 flag.
			for(int j = 0; j < lstBoolGetters.size(); j++)
			{
				if(((String)lstBoolGetters.elementAt(j)).equals("is" + strPropName))
				{
					if( ((String)lstIndexedBoolGetters.elementAt(j)).equals("1") )
					{
						arrAccessorInfo[i] |= 0x20;
					}
					else
					{
						arrAccessorInfo[i] |= 4;
					}
					break;
				}
			}
		}
		return (nTotal);
	}

	/**
	 * Returns the number of non-accessor methods available for a specified JavaBean.<br>
	 *
	 * @param beanclass .class specification for the JavaBean
	 *
     * @return method count
     *
     * @exception IntrospectionException error getting bean information
     * @exception NullPointerException error
     *
     * @see #getMethodInfo
	 */
	public int getMethodCount(Class beanclass) throws IntrospectionException, NullPointerException
	{
		BeanInfo beaninfo;
		MethodDescriptor[] methodDesc;
		int nCount = 0;

		beaninfo = Introspector.getBeanInfo(beanclass);
		methodDesc = beaninfo.getMethodDescriptors();
		for(int i = 0; i < methodDesc.length; i++)
		{
			// This uses the same filter as getMethodInfo, so the count returned here is the array
			// size needed there.
			if(!isAccessorMethod(getAccessorMethodInfo(methodDesc[i])))
			{
				nCount++;
			}
		}

		return (nCount);
	}

	/**
	 * Returns method information for a specified JavaBean.<br>
	 *
	 * @param beanclass .class specification for the JavaBean
	 * @param nCount size of supplied arrays
	 * @param arrNames array to receive JavaBean method names
	 * @param arrTypes array to receive JavaBean method return types
	 * @param arrIndex array to receive offsets to MethodDescriptor objects
	 *
     * @return number of entries filled 
     * 
     * @exception IntrospectionException error getting bean information
     * @exception NullPointerException error
     *
     * @see #getMethodCount
     * @see #getParameterCount
     * @see #getParameterInfo
	 */
	public int getMethodInfo(Class beanclass, int nCount, String[] arrNames,
		String[] arrTypes, int[] arrIndex) throws IntrospectionException, NullPointerException
	{
		BeanInfo beaninfo;
		MethodDescriptor[] methodDesc;
		int nMethodCount = 0;
		String strMethodName;
		String strMethodType;

		beaninfo = Introspector.getBeanInfo(beanclass);
		methodDesc = beaninfo.getMethodDescriptors();

		// look for methods
		for(int i = 0; (i < methodDesc.length) && (nMethodCount < nCount); i++)
		{
			if(!isAccessorMethod(getAccessorMethodInfo(methodDesc[i])))
			{
				strMethodName = methodDesc[i].getMethod().getName().trim();
				strMethodType = fixupTypeDesc(methodDesc[i].getMethod().getReturnType().getTypeName());

				arrNames[nMethodCount] = strMethodName;
				arrTypes[nMethodCount] = strMethodType;
				// The stored offset indexes the full descriptor array, accessors included, not the
				// filtered list. Pass it as nMethod to getParameterCount and getParameterInfo.
				arrIndex[nMethodCount] = i;

				nMethodCount++;
			}
		}

		return (nMethodCount);
	}

	/**
	 * Returns the number of parameters available for a specified method in a JavaBean.<br>
	 *
	 * @param beanclass .class specification for the JavaBean
	 * @param nMethod index of the method in question
	 *
     * @return parameter count
	 * 
	 * @exception IntrospectionException error getting bean information
     * @exception NullPointerException error
     *
     * @see #getParameterInfo
	 */
	public int getParameterCount(Class beanclass, int nMethod)
		throws IntrospectionException, NullPointerException
	{
		BeanInfo beaninfo;
		MethodDescriptor[] methodDesc;
		ParameterDescriptor[] paramDesc;

		beaninfo = Introspector.getBeanInfo(beanclass);
		methodDesc = beaninfo.getMethodDescriptors();
		// An index past the end yields 0 instead of throwing. A negative index is not checked
		// here.
		if(methodDesc.length <= nMethod)
		{
			return (0);
		}

		paramDesc = methodDesc[nMethod].getParameterDescriptors();
		// When no parameter descriptors are supplied, the count falls back to the reflected
		// parameter types.
		if(paramDesc != null)
		{
			return (paramDesc.length);
		}

		// use alternate method
		return (methodDesc[nMethod].getMethod().getParameterTypes().length);
	}

	/**
	 * Returns parameter information for a specified method in a JavaBean.<br>
	 *
	 * @param beanclass .class specification for the JavaBean
	 * @param nMethod index of the method
	 * @param nCount size of supplied arrays
	 * @param arrNames array to receive JavaBean parameter names
	 * @param arrTypes array to receive JavaBean parameter types
	 *
     * @return number of parameters of the method
	 *
     * @exception IntrospectionException error getting bean information
     * @exception NullPointerException error
	 *
     * @see #getParameterCount
	 */
	public int getParameterInfo(Class beanclass, int nMethod, int nCount, String[] arrNames, String[] arrTypes)
		throws IntrospectionException, NullPointerException
	{
		BeanInfo beaninfo;
		MethodDescriptor[] methodDesc;
		ParameterDescriptor[] paramDesc;
		Class[] paramTypes;

		beaninfo = Introspector.getBeanInfo(beanclass);
		methodDesc = beaninfo.getMethodDescriptors();
		if(methodDesc.length <= nMethod)
		{
			return (0);
		}

		paramDesc = methodDesc[nMethod].getParameterDescriptors();
		if(paramDesc != null)
		{
			paramTypes = methodDesc[nMethod].getMethod().getParameterTypes();
			for(int i = 0; (i < paramDesc.length) && (i < nCount); i++)
			{
				// The descriptors give only names, so the types come from the method itself.
				arrNames[i] = paramDesc[i].getName();
				arrTypes[i] = fixupTypeDesc(paramTypes[i].getTypeName());
			}
			// This returns the method's full parameter count even when nCount caps how many
			// entries were written, so callers can detect a short array.
			return (paramDesc.length);
		}

		// use alternate method
		paramTypes = methodDesc[nMethod].getMethod().getParameterTypes();
		for(int i = 0; (i < paramTypes.length) && (i < nCount); i++)
		{
			arrNames[i] = "";
			arrTypes[i] = fixupTypeDesc(paramTypes[i].getTypeName());
		}
		return (paramTypes.length);
	}

	/**
	 * Fixes up a string type description: strips a leading "class " prefix and
     * turns an empty description into "void".
	 * 
     * @param strTypeDesc string type description, as returned by Class.getTypeName()
	 *
     * @return fixed-up type description
	 */
	protected String fixupTypeDesc(String strTypeDesc)
	{
		String strResult = strTypeDesc;

		strResult.trim();
		if(strResult.startsWith("class "))
		{
			// 6 is the length of "class ", so "class java.lang.String" becomes "java.lang.String".
			// Primitive names such as "int" have no prefix and pass through unchanged.
			strResult = strResult.substring(6);
		}
		// An empty description is reported as "void".
		if(strResult.length() == 0)
		{
			strResult = "void";
		}
		return (strResult);
	}

	/**
	 * Returns the accessor kind, if any, of the specified method.<br>
	 *
	 * @param md MethodDescriptor object to analyze
	 *
     * @return 0 if not an accessor, 1 for a simple accessor, 2 for an indexed accessor
     *
     * @see #isAccessorMethod
     * @see #isAccessorIndexed
	 */
	protected int getAccessorMethodInfo(MethodDescriptor md)
	{
		int nType = TYP_NONE;
		ParameterDescriptor[] paramDesc;
		Class[] paramTypes;
		String strMethodName;

		// determine if this is a get or set
		strMethodName = md.getMethod().getName();
		// Only the name prefix is examined here. The parameter checks below decide whether the
		// method really counts as an accessor.
		if(strMethodName.startsWith("set"))
		{
			nType = TYP_SET;
		}
		else if(strMethodName.startsWith("get"))
		{
			nType = TYP_GET;
		}
		else if(strMethodName.startsWith("is"))
		{
			nType = TYP_IS;
		}

		// not an accessor type?
		if(nType == TYP_NONE)
		{
			return (0);
		}

		// try to get parameter descriptions
		paramDesc = md.getParameterDescriptors();
		// Parameter descriptors, when there are any, give the parameter count. They carry no
		// types, so the int index is always checked on the method's own parameter types.
		if(paramDesc != null)
		{
			// if the first parameter is an int, this
			// is an indexed get or set operation
			switch(nType)
			{
				case TYP_GET:
				// A getter qualifies only with no parameters (simple) or a single int index
				// (indexed). Any other signature returns 0.
				if(paramDesc.length == 0)
				{
					return (1); // simple get
				}
				else if((paramDesc.length == 1) && (md.getMethod().getParameterTypes()[0].toString().equals("int")) )
				{
					return (2); // indexed get
				}
				else
				{
					return (0); // something else
				}

				case TYP_SET:
				// A setter qualifies with one parameter (simple) or with an int index followed by
				// the value (indexed).
				if(paramDesc.length == 1)
				{
					return (1); // simple set
				}
				else if((paramDesc.length == 2) && (md.getMethod().getParameterTypes()[0].toString().equals("int")))
				{
					return (2); // indexed set
				}
				else
				{
					return (0); // something else
				}

				case TYP_IS:
				if((paramDesc.length == 1) && (md.getMethod().getParameterTypes()[0].toString().equals("int")))
				{
					return (2); // indexed is
				}
				else if(paramDesc.length == 0)
				{
					return (1); // simple is
				}
				else
				{
					return (0); // something else
				}

				default:
				return (0); // something else
			}
		}

		// use alternate way to get parameter types if necessary
		paramTypes = md.getMethod().getParameterTypes();
		if(paramTypes != null)
		{
			switch(nType)
			{
				// if the first parameter is an int, this
				// is an indexed get or set operation
				case TYP_GET:
				if(paramTypes.length == 0)
				{
					return (1); // simple get
				}
				else if((paramTypes.length == 1) && (paramTypes[0].toString().equals("int")))
				{
					return (2); // indexed get
				}
				else
				{
					return (0); // something else
				}

				case TYP_SET:
				if(paramTypes.length == 1)
				{
					return (1); // simple set
				}
				else if((paramTypes.length == 2) && (paramTypes[0].toString().equals("int")))
				{
					return (2); // indexed set
				}
				else
				{
					return (0); // something else
				}

				case TYP_IS:
				if((paramTypes.length == 1) && (paramTypes[0].toString().equals("int")))
				{
					return (2); // indexed is
				}
				else if(paramTypes.length == 0)
				{
					return (1); // simple is
				}
				else
				{
					return (0); // something else
				}

				default:
				break;
			}
		}
		return (0); // something else
	}

	/**
	 * Returns whether the specified method is an accessor (get/set/is) method.<br>
	 *
	 * @param methodInfo accessor method info as returned by getAccessorMethodInfo
	 *
     * @return true if methodInfo denotes a simple or indexed accessor
	 *
     * @see #getAccessorMethodInfo
     * @see #isAccessorIndexed
	 */
	protected boolean isAccessorMethod(int methodInfo)
	{
		// Only the codes 1 and 2 from getAccessorMethodInfo count as accessors, and 0 means an
		// ordinary method.
		if((methodInfo == 1) || (methodInfo == 2))
		{
			return (true);
		}
		return (false);
	}

	/**
	 * Returns whether the specified method is an indexed accessor (get/set/is) method.<br>
     * 
	 * @param methodInfo accessor method info as returned by getAccessorMethodInfo
	 *
     * @return true if methodInfo denotes an indexed accessor
     *
     * @see #getAccessorMethodInfo
     * @see #isAccessorMethod
	 */
	protected boolean isAccessorIndexed(int methodInfo)
	{
		if(methodInfo == 2)
		{
			return (true);
		}
		return (false);
	}

	/**
	 * Translates a property name so that it can be matched with getter/setter names.<br>
	 *
	 * @param strPropertyName the name to translate
     *
     * @return equivalent property name
	 *
     * @see #getPropertyInfo
	 */
	protected String translatePropertyCase(String strPropertyName)
	{
		String strResult;
		// An empty name returns empty.
		if(strPropertyName.length() == 0)
		{
			return ("");
		}

		// The first letter is capitalised unless the second character is already upper case. For
		// example, "name" becomes "Name" and "x" becomes "X", while "URL" stays "URL". This
		// matches how such names appear after "get", "set" or "is".
		if(strPropertyName.length() == 1 || !Character.isUpperCase(strPropertyName.charAt(1)))
		{
			strResult = strPropertyName.substring(0, 1).toUpperCase();
			strResult = strResult + strPropertyName.substring(1);
		}
		else
		{
			strResult = strPropertyName;
		}
		return (strResult);
	}
}
