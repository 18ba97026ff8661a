/*
 * Checks what BeanHandler reports for a JAR built on disk and for the nested sample classes. One
 * test writes a manifest that marks entries with a Java-Bean attribute and checks which entries
 * become beans and how names map to indexes. The other tests introspect Person, Lamp and Shelf
 * directly. Method indexes returned by getMethodInfo are passed back to getParameterCount and
 * getParameterInfo, so each parameter test calls getMethodInfo first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests BeanHandler the way a caller uses it: ask the count, allocate arrays of that size, ask
 * the info.
 */
public class BeanHandlerTest
{
	/** A bean with read-only, read-write, indexed and "is" properties. */
	public static class Person
	{
		/**
		 * A getter alone yields flag 0x1, adding a setter yields 0x3, and an "is" reader with a
		 * setter yields 0x6, as propertiesGiveTypesNamesAndAccessorFlags asserts.
		 */
		public String getName() { return (null); }
		public String getLastName() { return (null); }
		public void setLastName(String strLastName) { }
		/**
		 * The int-indexed getter and setter pair yields flag 0x18 for the property "item".
		 */
		public String getItem(int nIndex) { return (null); }
		public void setItem(int nIndex, String strItem) { }
		public boolean isActive() { return (false); }
		public void setActive(boolean bActive) { }
		public List getTags() { return (null); }
	}

	/** A bean with one property and two ordinary methods. */
	public static class Lamp
	{
		/**
		 * getLevel and setLevel form a property, so the method list leaves them out.
		 */
		public int getLevel() { return (0); }
		public void setLevel(int nLevel) { }
		/**
		 * With two parameters this is not an accessor, so it stays among Lamp's methods.
		 */
		public String getLabel(String strLanguage, int nWidth) { return (null); }
		public void blink() { }
	}

	/** A bean whose BeanInfo names the parameters of its methods. */
	public static class Shelf
	{
		/**
		 * These indexed accessors are left out of the methods, which leaves only put at index 0.
		 */
		public String getBook(int nIndex) { return (null); }
		public void setBook(int nIndex, String strBook) { }
		public void put(List lstTitles, String[] arrCopies) { }
	}

	/** Supplies a parameter descriptor named "p0", "p1", ... for each parameter of Shelf's methods. */
	public static class ShelfBeanInfo extends SimpleBeanInfo
	{
		/**
		 * The Introspector finds this class by the "BeanInfo" suffix on Shelf's name, so Shelf's
		 * methods carry these descriptors.
		 */
		@Override
		public MethodDescriptor[] getMethodDescriptors()
		{
			Method[] arrMethods = Shelf.class.getDeclaredMethods();
			MethodDescriptor[] arrDesc = new MethodDescriptor[arrMethods.length];
			for(int i = 0; i < arrMethods.length; i++)
			{
				// One descriptor per parameter keeps descriptor names and reflected types aligned
				// by position.
				ParameterDescriptor[] arrParams = new ParameterDescriptor[arrMethods[i].getParameterCount()];
				for(int j = 0; j < arrParams.length; j++)
				{
					arrParams[j] = new ParameterDescriptor();
					arrParams[j].setName("p" + j);
				}
				arrDesc[i] = new MethodDescriptor(arrMethods[i], arrParams);
			}
			return (arrDesc);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final BeanHandler handler = new BeanHandler();

	@Test
	public void locatesTheBeansThatTheManifestMarks() throws Exception
	{
		// Util is marked "False" and Saved.ser is marked lowercase "true", so the test expects the
		// marks to be matched without regard to case and the .ser suffix to be dropped like
		// .class.
		String[] arrEntries = { "demo/Lamp.class", "demo/Util.class", "demo/Saved.ser" };
		String[] arrMarks = { "True", "False", "true" };
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for(int i = 0; i < arrEntries.length; i++)
		{
			Attributes attrs = new Attributes();
			attrs.putValue("Java-Bean", arrMarks[i]);
			manifest.getEntries().put(arrEntries[i], attrs);
		}
		String strJarPath = new File(folder.getRoot(), "beans.jar").getPath();
		// Closing the stream finishes the JAR before enumJavaBeans reads it.
		try(JarOutputStream jar = new JarOutputStream(new FileOutputStream(strJarPath), manifest))
		{
			for(int i = 0; i < arrEntries.length; i++)
			{
				jar.putNextEntry(new JarEntry(arrEntries[i]));
				// The bytes are not a valid class, so this test only exercises the manifest and
				// the entry names.
				jar.write(new byte[] { 1, 2, 3 });
			}
		}

		assertTrue(handler.enumJavaBeans(strJarPath));
		assertEquals(strJarPath, handler.getJarPath());
		// Beans keep the entry order: Lamp is index 0 and Saved is index 1.
		assertEquals(2, handler.getBeanCount());
		assertEquals("demo.Lamp", handler.getBeanName(0));
		assertEquals("demo.Saved", handler.getBeanName(1));
		// An index past the end gives null, and a name that is unmarked or absent gives -1.
		assertNull(handler.getBeanName(2));
		assertEquals(0, handler.getBeanIndex("demo.Lamp"));
		assertEquals(1, handler.getBeanIndex("demo.Saved"));
		assertEquals(-1, handler.getBeanIndex("demo.Util"));

		// a path that can't be read locates nothing and forgets the previous JAR
		assertFalse(handler.enumJavaBeans(new File(folder.getRoot(), "missing.jar").getPath()));
		assertEquals(0, handler.getBeanCount());
		assertNull(handler.getJarPath());
	}

	@Test
	public void propertiesGiveTypesNamesAndAccessorFlags() throws Exception
	{
		int nCount = handler.getPropertyCount(Person.class);
		String[] arrTypes = new String[nCount];
		String[] arrNames = new String[nCount];
		int[] arrAccessorInfo = new int[nCount];

		// A nested class is reported by its binary name, with $ between the outer and inner class
		// names.
		assertEquals("BeanHandlerTest$Person", handler.getClassName(Person.class));
		assertEquals(nCount, handler.getPropertyInfo(Person.class, nCount, arrTypes, arrNames, arrAccessorInfo));
		List<String> lstNames = Arrays.asList(arrNames);
		// Properties are looked up by name, so the test does not depend on their order.
		assertProperty(lstNames, arrTypes, arrAccessorInfo, "name", "java.lang.String", 0x1);
		assertProperty(lstNames, arrTypes, arrAccessorInfo, "lastName", "java.lang.String", 0x3);
		assertProperty(lstNames, arrTypes, arrAccessorInfo, "item", "java.lang.String", 0x18);
		// A primitive type is reported by its keyword.
		assertProperty(lstNames, arrTypes, arrAccessorInfo, "active", "boolean", 0x6);
		assertProperty(lstNames, arrTypes, arrAccessorInfo, "tags", "java.util.List", 0x1);

		// a smaller nCount fills and returns only that many entries
		assertEquals(2, handler.getPropertyInfo(Person.class, 2, new String[2], new String[2], new int[2]));
	}

	private static void assertProperty(List<String> lstNames, String[] arrTypes, int[] arrAccessorInfo,
		String strName, String strType, int nFlags)
	{
		// If the name is missing, indexOf gives -1 and the assertion fails with the property name
		// as its message.
		int nIndex = lstNames.indexOf(strName);
		assertTrue(strName, nIndex >= 0);
		assertEquals(strName, strType, arrTypes[nIndex]);
		assertEquals(strName, nFlags, arrAccessorInfo[nIndex]);
	}

	@Test
	public void methodsLeaveOutAccessorsAndIndexTheirParameters() throws Exception
	{
		int nCount = handler.getMethodCount(Lamp.class);
		String[] arrNames = new String[nCount];
		String[] arrTypes = new String[nCount];
		int[] arrIndex = new int[nCount];

		assertEquals(nCount, handler.getMethodInfo(Lamp.class, nCount, arrNames, arrTypes, arrIndex));
		List<String> lstNames = Arrays.asList(arrNames);
		assertFalse(lstNames.contains("getLevel"));
		assertFalse(lstNames.contains("setLevel"));
		assertTrue(lstNames.contains("blink"));
		int nLabel = lstNames.indexOf("getLabel");
		assertEquals("java.lang.String", arrTypes[nLabel]);

		// The parameter calls take the value from arrIndex, not the position of the name in
		// arrNames.
		int nParams = handler.getParameterCount(Lamp.class, arrIndex[nLabel]);
		String[] arrParamNames = new String[nParams];
		String[] arrParamTypes = new String[nParams];
		assertEquals(2, handler.getParameterInfo(Lamp.class, arrIndex[nLabel], nParams, arrParamNames, arrParamTypes));
		// Lamp has no BeanInfo, so only the parameter types are checked here.
		assertArrayEquals(new String[] { "java.lang.String", "int" }, arrParamTypes);
	}

	@Test
	public void parametersReportFullCountAndZeroPastTheEnd() throws Exception
	{
		int nCount = handler.getMethodCount(Lamp.class);
		String[] arrNames = new String[nCount];
		int[] arrIndex = new int[nCount];
		handler.getMethodInfo(Lamp.class, nCount, arrNames, new String[nCount], arrIndex);
		int nLabel = arrIndex[Arrays.asList(arrNames).indexOf("getLabel")];

		// Only one slot is offered for getLabel's two parameters: the first slot is filled, but
		// the return value is still the full count of 2.
		String[] arrParamTypes = new String[1];
		assertEquals(2, handler.getParameterInfo(Lamp.class, nLabel, 1, new String[1], arrParamTypes));
		assertEquals("java.lang.String", arrParamTypes[0]);

		// An index that matches no method gives 0 rather than an exception.
		assertEquals(0, handler.getParameterCount(Lamp.class, Integer.MAX_VALUE));
		assertEquals(0, handler.getParameterInfo(Lamp.class, Integer.MAX_VALUE, 1, new String[1], new String[1]));
	}

	@Test
	public void parameterDescriptorsGiveNamesAndTheMethodGivesTypes() throws Exception
	{
		int nCount = handler.getMethodCount(Shelf.class);
		String[] arrNames = new String[nCount];
		int[] arrIndex = new int[nCount];
		handler.getMethodInfo(Shelf.class, nCount, arrNames, new String[nCount], arrIndex);
		// the indexed accessors are recognised by their int parameter, whatever its descriptor's name
		assertArrayEquals(new String[] { "put" }, arrNames);

		String[] arrParamNames = new String[2];
		String[] arrParamTypes = new String[2];
		assertEquals(2, handler.getParameterInfo(Shelf.class, arrIndex[0], 2, arrParamNames, arrParamTypes));
		// The names come from ShelfBeanInfo's descriptors, while the array type is written with
		// brackets.
		assertArrayEquals(new String[] { "p0", "p1" }, arrParamNames);
		assertArrayEquals(new String[] { "java.util.List", "java.lang.String[]" }, arrParamTypes);
	}
}
