package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-ins' record: the engine stand-in (engine.c, through JNI) and the Java stand-ins in
 * stubs/ keep here, one line each, what they were told, so a run shows it and a test reads it back.
 */
public final class Calls
{
	public static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

	/** Called by engine.c, which prints the line itself. */
	public static void keep (final String line)
	{
		lines.add(line);
	}

	public static void log (final String line)
	{
		System.out.println("stand-in: " + line);
		lines.add(line);
	}
}
