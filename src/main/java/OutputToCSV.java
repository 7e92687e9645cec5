import com.compositesw.extension.CustomProcedure;
import com.compositesw.extension.CustomProcedureException;
import com.compositesw.extension.ExecutionEnvironment;
import com.compositesw.extension.ParameterInfo;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class OutputToCSV implements CustomProcedure {
	private ExecutionEnvironment qenv;
	private BufferedWriter bw;
	private ResultSet rs;
	private String delim = ",";
	
	public void writeToCSV() throws CustomProcedureException, SQLException, IOException {
		// write a csv file.
		// The file has the ability to change the delimiter character

		ResultSetMetaData rsmd = rs.getMetaData();
		int iCol = rsmd.getColumnCount();

		// write out header rows
		for (int x=1; x < iCol+1; x++ ) {
			bw.write(rsmd.getColumnName(x));
			if (x < iCol) bw.write(delim);
			else bw.newLine();
		}

		while (rs.next()){
			String sVal = "";
			Object oTemp;
			for (int x=1; x < iCol+1; x++ ) {
				oTemp = rs.getObject(x);

				if ( oTemp != null ) {
					sVal = String.valueOf(oTemp);
					// values containing the delimiter, a quote or a line break are wrapped in quotes, their quotes doubled
					if ( sVal.indexOf(delim) != -1 || sVal.indexOf('"') != -1 || sVal.indexOf('\n') != -1 || sVal.indexOf('\r') != -1 ) {
						sVal = "\"" + sVal.replace("\"", "\"\"") + "\"";
					}
				}
				else {
					sVal="";
				}
				bw.write(sVal);
				
				if (x < iCol) bw.write(delim);
				else bw.newLine();
			}
		}
		bw.flush();
		bw.close();
		bw = null;

	}

	public boolean setOutputFile(String sFileName) {
		boolean bResult = true;
		
		if (sFileName == null || sFileName.length() == 0) {
			qenv.log(2, " Output file not specified.");
			bResult = false;
		} 
		else {
			try {
				// create the writer for the output file.
				bw = new BufferedWriter(new FileWriter(sFileName));
			}
			catch ( Exception ex ) {
				qenv.log(1, ex.getMessage());
				ex.printStackTrace(System.out);
				bResult = false;
			}
		}
		return bResult;
	}
	
	public void initialize(ExecutionEnvironment qenv) {
		this.qenv = qenv;
		
	}

	public ParameterInfo[] getParameterInfo() {
		ParameterInfo[] piInfo = new ParameterInfo[3];
		
		piInfo[0] = new ParameterInfo("csv_file", Types.VARCHAR, 1);
		piInfo[1] = new ParameterInfo("delim_char",Types.VARCHAR, 1);
		// 5520: cursor type, direction 2
		piInfo[2] = new ParameterInfo("cursor", 5520, 2);

		return piInfo;
	}

	public void invoke(final Object[] inputValues) 
		throws CustomProcedureException, SQLException {
		// name of file to save to
		boolean bContinue = true;
		
		if ( inputValues[0] != null ) {
			if ( !setOutputFile( (String) inputValues[0] ) ) { bContinue = false; }
		}
		else { bContinue = false; }
		if ( inputValues[1] != null ) {
			delim = (String) inputValues[1];
		}
		else { bContinue = false; }
		rs = (ResultSet) inputValues[2];
		if ( inputValues[2] != null && bContinue ) {
			// write out to the csv.
			try {
				writeToCSV();
				
			} catch (IOException e ) {
				qenv.log(1,e.getMessage());
				e.printStackTrace(System.out);
				throw new CustomProcedureException(e);
			}
			
		}
	}

	public int getNumAffectedRows() {
		return 0;
	}

	public Object[] getOutputValues() {
		// reset the current position of the rs cursor
		try {
			if (rs != null) rs.beforeFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		Object[] vals =
		{
			rs	
		};
		return vals;
	}

	public void close() throws SQLException {
		// release the output file if invoke left it open
		try {
			if (bw != null) bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return "OutputToCSV";
	}

	public String getDescription() {
		return "This procedure takes an input cursor and writes the output to a csv file.";
	}

	/* (non-Javadoc)
	 * @see com.compositesw.extension.CustomProcedure#canCommit()
	 */
	public boolean canCommit() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.compositesw.extension.CustomProcedure#commit()
	 */
	public void commit() {
		
	}

	/* (non-Javadoc)
	 * @see com.compositesw.extension.CustomProcedure#rollback()
	 */
	public void rollback() {
		
	}

	/* (non-Javadoc)
	 * @see com.compositesw.extension.CustomProcedure#canCompensate()
	 */
	public boolean canCompensate() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.compositesw.extension.CustomProcedure#compensate(com.compositesw.extension.ExecutionEnvironment)
	 */
	public void compensate(ExecutionEnvironment qenv) {
		
	}

}
