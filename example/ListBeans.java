import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Lists the JavaBeans of a JAR with their properties and methods, or the one bean named.<br>
 * Run after the build: java -cp target/classes example/ListBeans.java &lt;jar&gt; [bean]
 */
public class ListBeans
{
	/**
	 * Prints the beans of the JAR given first, or only the bean given second.
	 *
	 * @param args JAR path, and optionally a bean name
	 *
	 * @exception Exception error loading or introspecting a bean
	 */
	public static void main(String[] args) throws Exception
	{
		BeanHandler handler = new BeanHandler();
		int nFirst = 0;
		int nLast;

		// A JAR that cannot be read gives false and leaves no beans to list.
		if(!handler.enumJavaBeans(args[0]))
		{
			System.out.println("Cannot read the JAR " + args[0]);
			return;
		}
		nLast = handler.getBeanCount();
		if(args.length > 1)
		{
			nFirst = handler.getBeanIndex(args[1]);
			if(nFirst < 0)
			{
				System.out.println("No bean " + args[1] + " in " + args[0]);
				return;
			}
			// Narrows the loop to the single named bean.
			nLast = nFirst + 1;
		}

		// The handler gives only class names, and this loader over the JAR turns them into
		// classes. Its parent, the system class loader, is asked first.
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() });
		for(int i = nFirst; i < nLast; i++)
		{
			printBean(handler, loader.loadClass(handler.getBeanName(i)));
		}
	}

	/**
	 * Prints a bean's class name, its properties and its methods with their parameter types.
	 *
	 * @param handler BeanHandler to ask
	 * @param beanclass .class specification for the JavaBean
	 *
	 * @exception Exception error getting bean information
	 */
	static void printBean(BeanHandler handler, Class beanclass) throws Exception
	{
		int nCount = handler.getPropertyCount(beanclass);
		String[] arrTypes = new String[nCount];
		String[] arrNames = new String[nCount];
		int[] arrAccessorInfo = new int[nCount];

		System.out.println("Bean " + handler.getClassName(beanclass));
		handler.getPropertyInfo(beanclass, nCount, arrTypes, arrNames, arrAccessorInfo);
		for(int i = 0; i < nCount; i++)
		{
			System.out.println("  property " + arrTypes[i] + " " + arrNames[i]
				+ " (flags 0x" + Integer.toHexString(arrAccessorInfo[i]) + ")");
		}

		nCount = handler.getMethodCount(beanclass);
		arrTypes = new String[nCount];
		arrNames = new String[nCount];
		int[] arrIndex = new int[nCount];
		// Unlike getPropertyInfo, this takes names before types.
		handler.getMethodInfo(beanclass, nCount, arrNames, arrTypes, arrIndex);
		for(int i = 0; i < nCount; i++)
		{
			// Parameter queries take the method's index from arrIndex, not the loop position.
			int nParams = handler.getParameterCount(beanclass, arrIndex[i]);
			String[] arrParamTypes = new String[nParams];
			handler.getParameterInfo(beanclass, arrIndex[i], nParams, new String[nParams], arrParamTypes);
			// A method with no parameters prints as "()", since joining an empty array gives an
			// empty string.
			System.out.println("  method " + arrTypes[i] + " " + arrNames[i]
				+ "(" + String.join(", ", arrParamTypes) + ")");
		}
	}
}
