package standin;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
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

	/** Standard output itself, where engine.c prints too, so the lines keep their order. */
	public static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);

	/** Called by engine.c, which prints the line itself. */
	public static void keep (final String line)
	{
		lines.add(line);
	}

	public static void log (final String line)
	{
		out.println("stand-in: " + line);
		lines.add(line);
	}
}
