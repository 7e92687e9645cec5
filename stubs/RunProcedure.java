// Stand-in for the server that loads a custom procedure: it creates the procedure named by the
// first argument, binds the other arguments to its parameters in order and runs it once.
import com.compositesw.extension.CustomProcedure;
import com.compositesw.extension.ParameterInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

public class RunProcedure {
	public static void main(String[] args) throws Exception {
		CustomProcedure proc = (CustomProcedure) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		System.out.println(proc.getName() + ": " + proc.getDescription());
		proc.initialize((iLevel, sMessage) -> System.err.println("log " + iLevel + ":" + sMessage));

		ParameterInfo[] piInfo = proc.getParameterInfo();
		Object[] inputValues = new Object[piInfo.length];
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:");
		for (int x=0; x < piInfo.length; x++ ) {
			String sArg = args[x+1];
			if ( piInfo[x].getType() == Types.INTEGER ) {
				inputValues[x] = Integer.valueOf(sArg);
			}
			else if ( piInfo[x].getType() == 5520 ) {
				// cursor: the procedure rewinds it, so it must scroll
				inputValues[x] = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(sArg);
			}
			else {
				inputValues[x] = sArg;
			}
		}
		proc.invoke(inputValues);

		ResultSet rs = (ResultSet) proc.getOutputValues()[0];
		int iRows = 0;
		while (rs.next()) iRows++;
		System.out.println(iRows + " rows handed back");
		proc.close();
		conn.close();
	}
}
