/*
 * Builds 10-digit numeric codes whose first digit is never 0, so every code has ten significant
 * digits.
 */
package com.fy.confirm.codebuild;

public class NumberCodeBuilder extends AbstractCodeBuilder{
	char []randomValues = {  '0','1','2', '3', '4',  '5','6', '7',
			  '8',  '9' };
	
	@Override
	public int getLength() {
		return 10;
	}

	@Override
	public char[] getRandomValues() {
		return randomValues;
	}
	
	@Override
	public String getOnceResult() {
		StringBuffer sbf = new StringBuffer();
		
		// 首位不取'0'
		sbf.append(this.getRandomValues()[RANDOM
				.nextInt(this.getRandomValues().length-1)+1]);
		// Starts at 1 because the first digit has already been drawn with nextInt(9)+1, which
		// gives an index from 1 to 9, i.e. a character from '1' to '9'.
		for (int i = 1; i < getLength(); i++) {
			sbf.append(getRandomValues()[RANDOM
					.nextInt(getRandomValues().length)]);
		}
		return sbf.toString();
	}
	
	public static void main(String[] args) {
		NumberCodeBuilder builder = new NumberCodeBuilder();
		System.out.println(builder.getOnceResult());
	}
}
