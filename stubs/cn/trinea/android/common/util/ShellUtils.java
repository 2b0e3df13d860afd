package cn.trinea.android.common.util;

import java.io.DataOutputStream;
import java.util.List;

/**
 * Stand-in for the trinea Android common library's ShellUtils (not served by any registry here):
 * runs the commands for real in one shell, "su" when root is asked for, else "sh".
 */
public class ShellUtils {

    public static class CommandResult {
        /** The shell's exit code; -1 when it could not run. */
        public int result;

        CommandResult(int result) {
            this.result = result;
        }
    }

    public static CommandResult execCommand(List<String> commands, boolean isRoot) {
        try {
            Process process = new ProcessBuilder(isRoot ? "su" : "sh").redirectErrorStream(true).start();
            try (DataOutputStream os = new DataOutputStream(process.getOutputStream())) {
                for (String command : commands) {
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                }
                os.writeBytes("exit\n");
            }
            // Output is dropped; trinea's ShellUtils keeps it in successMsg and errorMsg.
            byte[] discard = new byte[512];
            while (process.getInputStream().read(discard) != -1) {
            }
            return new CommandResult(process.waitFor());
        } catch (Exception e) {
            return new CommandResult(-1);
        }
    }
}
