package com.tormemex.reportitee.admin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the TieServer replacement (package tieserver) loaded once, outside the
 * sandboxes: one server on 127.0.0.1:443 serves every test.
 */
public class TieServerTestRunner extends RobolectricTestRunner
{
	public TieServerTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		// tieserver classes come from the parent class loader, so every sandbox sees the same
		// running server instead of loading its own.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("tieserver")
				.build();
	}
}
