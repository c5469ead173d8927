/*
 * Runs one command through su by writing the command and an exit line to the process input, then
 * waiting for it to end. Returns false only if starting, writing or waiting throws; the process
 * exit status does not affect the result.
 */
package unnamed;

import java.io.DataOutputStream;

public final class RootShell {

	public static boolean runAsRoot(String command) {
		DataOutputStream os = null;
		Process process = null;
		
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			
			process.waitFor();
		}
		catch (Exception ex) {
			return false;
		}
		finally {
			try {
				if (os != null) {
					os.close();
				}
				
				process.destroy();
			}
			catch (Exception e2) {
			}
		}
		
		return true;
	}
}
