/*
 * Static string helpers. CUSTOM_CALC returns the mean of two numeric strings, so "3" and "4" give
 * "3.5", and "0.0" on parse failure. getGroupingDate returns date unchanged.
 */
package test;

public class ReportHelper
{

	public static String CUSTOM_CALC(String field1, String field2)
	{
		double res=0;
		try
		{
			double value1 = Double.parseDouble(field1);
			double value2 = Double.parseDouble(field2);
			double div = 2d;
			res = (value1 + value2)/div;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return new Double(res).toString();
	}	
	
	public static String getGroupingDate(String date,String groupingCrittery)
	{
		String res="";
		res=date; 
		return res; 
	}	
}
