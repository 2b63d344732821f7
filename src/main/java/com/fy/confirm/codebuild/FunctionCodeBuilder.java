/*
 * Builds codes from a type set by setType: one letter picked by the type, then 11 random decimal
 * digits. Types 1, 2, 3 and 4 give M, F, T and S, so type 2 gives "F" followed by 11 digits, 12
 * characters in all.
 */
package com.fy.confirm.codebuild;

public class FunctionCodeBuilder extends AbstractCodeBuilder {
	char []randomValues = {  '0','1','2', '3', '4',  '5','6', '7',
	  '8',  '9' };
	private int functionType;
	private String headId = "1111";
	
	public int getLength() {
		return 11;
	}
	
	public void setType(int t){
		this.functionType = t;
	}

	@Override
	public char[] getRandomValues() {
		return randomValues;
	}
	
	@Override
	public String getOnceResult() {
		// Any type outside 1 to 4, including the default 0 before setType is called, returns "-1"
		// instead of a code.
		if(functionType!=1 && functionType != 2 &&functionType != 3 &&functionType !=4)
			return "-1";
		
		StringBuffer sbf = new StringBuffer();
		switch (functionType) {
		case 1:
			sbf.append("M");
			break;
		case 2:
			sbf.append("F");
			break;
		case 3:
			sbf.append("T");
			break;
		case 4:
			sbf.append("S");
			break;
		default:
			break;
		}
		for (int i = 0; i < this.getLength(); i++) {
			sbf.append(this.getRandomValues()[RANDOM
					.nextInt(this.getRandomValues().length)]);
		}
		return sbf.toString();
	}

	/**
	 * Prints one sample code of type 2, which starts with F.
	 */
	public static void main(String[] args) {
		FunctionCodeBuilder builder = new FunctionCodeBuilder();
		builder.setType(2);
		System.out.println(builder.getOnceResult());
	}
}
