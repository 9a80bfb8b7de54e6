package pl.edu.agh.cast.data.persistence;

import java.util.List;

import pl.edu.agh.cast.common.IProgressStatusMonitor;
import pl.edu.agh.cast.data.model.DataSetDescriptor;
import pl.edu.agh.cast.data.model.IDataSet;
import pl.edu.agh.cast.data.model.IElement;
import pl.edu.agh.cast.data.model.PersistenceException;
import pl.edu.agh.cast.data.model.Type;
import pl.edu.agh.cast.data.model.presentation.IPresentationDataSet;
import pl.edu.agh.cast.util.UUID;

/**
 * Provides a decorator which may be used as a decoration framework for
 * {@link IPersistenceProvider}s by extending this class and overriding desirable
 * methods {@link IPersistenceProvider}, except
 * {@link #getProvider()} and
 * {@link #setProvider(IPersistenceProvider)} which are
 * defined final.
 * <p>
 * A given {@link IPersistenceProvider} may be bound to the decorator with using
 * {@link #setProvider(IPersistenceProvider)} or by passing it to the class
 * constructor. The can be unbound by passing a
 * <code>null</code> value into {@link #setProvider(IPersistenceProvider)} method.
 */
public abstract class AbstractPersistenceProviderDecorator implements IPersistenceProvider
{
	/**
	 * Null while unbound. Every forwarding method then throws IllegalStateException through
	 * checkProvider.
	 */
	private IPersistenceProvider provider;
	
	/**
	 * Creates a decorator for a provider and binds it.
	 * 
	 * @param provider a provider being bound to this decorator
	 */
	public AbstractPersistenceProviderDecorator(final IPersistenceProvider provider)
	{
		// A null provider is accepted here, and the decorator stays unbound until setProvider.
		this.provider = provider;
	}

	/**
	 * Checks if the provider object is not <code>null</code> before executing any operation on
	 * it.
	 * 
	 * @throws IllegalStateException if <code>provider</code> is <code>null</code>
	 */
	private void checkProvider()
	{
		if ( provider == null )
		{
			throw new IllegalStateException( "Cannot perform operation while provider is null." );
		}
	}
	
	@Override
	public void destroy()
	{
		checkProvider();
		// The provider stays bound after destroy, so later calls are still forwarded to it.
		provider.destroy();
	}

	@Override
	public <T extends IDataSet<? extends IElement>> T getDataSet( UUID dsID, IProgressStatusMonitor monitor )
	{
		checkProvider();
		return provider.getDataSet( dsID, monitor );
	}

	@Override
	public DataSetDescriptor getDataSetDescriptor( UUID dsID )
	{
		checkProvider();
		return provider.getDataSetDescriptor( dsID );
	}

	@Override
	public List<DataSetDescriptor> getDataSetDescriptors()
	{
		checkProvider();
		return provider.getDataSetDescriptors();
	}

	@Override
	public List<DataSetDescriptor> getDataSetDescriptors( Type dsType )
	{
		checkProvider();
		return provider.getDataSetDescriptors( dsType );
	}
	
	/**
	 * Returns bound provider.
	 * 
	 * @return bound provider
	 */
	protected final IPersistenceProvider getProvider()
	{
		// Skips checkProvider, so this may return null.
		return provider;
	}

	/**
	 * This method is not declared by IPersistenceProvider. It only checks that a provider is bound
	 * and forwards nothing.
	 */
	public void initialize()
	{
		checkProvider();
	}
	
	@Override
	public IDataSet<? extends IElement> saveDataSet( IDataSet<? extends IElement> dataSet, IProgressStatusMonitor monitor )
		throws PersistenceException
	{
		checkProvider();
		return provider.saveDataSet( dataSet, monitor );
	}

	@Override
	public void saveDataSetDescriptor( DataSetDescriptor dataSetDescriptor )
	{
		checkProvider();
		provider.saveDataSetDescriptor( dataSetDescriptor );
	}
	
	@Override
	public void overwriteDataSet(IPresentationDataSet<?> presentationDataSet, IProgressStatusMonitor monitor)
			throws PersistenceException {
		checkProvider();
		provider.overwriteDataSet(presentationDataSet, monitor);
	}

	/**
	 * Binds new provider.
	 * <p>
	 * The method may be called with a <code>null</code> value in order to
	 * unbind provider.
	 * 
	 * @param provider a provider being bound
	 */
	protected final void setProvider(IPersistenceProvider provider)
	{
		// The previous provider is not destroyed here; a caller switching providers handles the
		// old one itself.
		this.provider = provider;
	}
	
	@Override
	public PersistenceReport getPersistenceReport()
	{
		checkProvider();
		
		return provider.getPersistenceReport();
	}
}
