/*
 * Contract for code generators: a length, a character pool, and one new code per call.
 */
package com.fy.confirm.codebuild;

public interface CodeBuilder {

	int getLength();

	char[] getRandomValues();

	String getOnceResult();
}
