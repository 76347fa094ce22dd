/*
 * Names the two check-table modes: prenatal and postnatal.
 */
package com.norvivel.memorandum.util;

public enum MemorandumMode {
	/**
	 * 孕期检查表模式
	 */
	PRENATAL,

	/**
	 * 育儿检查表模式
	 */
	POSTNATAL
}
