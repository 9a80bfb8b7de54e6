package pl.edu.agh.cast.ui.common.propertytable;

import com.google.common.base.Objects;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.ui.common.propertytable.property.IPropertyKeyFactory;
import pl.edu.agh.cast.ui.common.propertytable.property.Property;
import pl.edu.agh.cast.ui.common.propertytable.ui.EditablePropertyTableViewer;
import pl.edu.agh.cast.ui.common.propertytable.ui.IUserPropertyFactory;

/**
 * Pomocnicze, scalone opakowanie na tabelę właściwości
 */
public class PropertyTable extends Composite implements IPropertyChangeProvider {
	
	public static final String PROPERTY_CHANGED = "PROPERTY_CHANGED";
	private EditablePropertyTableViewer propertyTable;	
	private PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
	
	/**
	 * Główny konstruktor
	 * 
	 * @param parent Composite, do którego zostanie dołączony komponent
	 * @param propertyKeyFactory Opcjonalna fabryka, pozwalająca lepiej manipulowac kluczami/etykiet.
	 * @param propertyFactory Opcjonalna fabryka tworząca nowe, puste właściwości.
	 */
	public PropertyTable(Composite parent, IPropertyKeyFactory propertyKeyFactory, IUserPropertyFactory propertyFactory) {
		super(parent, SWT.NONE);		
				
		FillLayout layout = new FillLayout();
		this.setLayout(layout);
		
		// The viewer is built as this composite's only child, so FillLayout gives it the whole
		// area.
		propertyTable = new EditablePropertyTableViewer(this, propertyKeyFactory, propertyFactory, true);	
		
	}

	/**
	 * Dodatkowy konstruktor. Obejmuje klasę 'propertyTable' bez dodatkowych funkcjonalności
	 */
	public PropertyTable(Composite parent) {
		// The identity key factory uses dropped or typed text unchanged as both key and value. No
		// property factory is passed.
		this(parent, new IPropertyKeyFactory() {
			
			@Override
			public String createValue(String seed) {
				return seed;
			}
			
			@Override
			public String createKey(String seed) {
				return seed;
			}
		}, null);		
	}
	
	/**
	 * Modyfikuje wybraną właściwość
	 * 
	 * @param propertyName Klucz górny (etykieta)
	 * @param newValue Nowa wartość dla jednego z nagłówków tabeli
	 * @param status Status komórki tabeli
	 * @param toolTip Podpowiedź (opis)
	 */
	public void changePropertyValue(String propertyName, Object newValue, PropStatus status, String toolTip) {
		
		// There is no break, so every row with this key is updated, not just the first.
		for (Property property : propertyTable.getProperties()) {	
			if (property.getKey().equals(propertyName)) {
				property.setValue(newValue, false);
				property.getEditor().setErrorState(status);
				property.getEditor().setToolTip(toolTip);
			}
		}
	
	}

	/**
	 * Ustawia dane we właściwościach
	 * 
	 * @param data Dane
	 * @param showAddPropertyRow Czy pojawi się wiersz umożliwiający dodanie nowej właściwości
	 */
	public void setInput(Collection<? extends Property> data, boolean showAddPropertyRow) {		
		// set empty list instead of null, if data==null
		propertyTable.setShowAddPropertyRow(showAddPropertyRow);
		// The add-row flag is applied before the new input and the refresh, so both see it.
		propertyTable.setInput(data!=null ? data : Collections.emptyList());
		propertyTable.refresh();
	}
	
	public void removeProperty(String propertyName) {
		// index counts every row, including rows that hold no Property, so it stays equal to the
		// table item index passed to remove.
		int index = 0;
		for (TableItem item : propertyTable.getTable().getItems()) {
			if (item.getData() instanceof Property) {
				Property property = (Property)item.getData();
				if (Objects.equal(property.getKey(), propertyName)) {
					// Only the first row with a matching key is removed.
					propertyTable.getTable().remove(index);
					break;
				}
			}
			
			index++;
		}
		
		// The table height is reduced by one pixel even when no row matched.
		Point size = new Point(propertyTable.getTable().getSize().x,
				propertyTable.getTable().getSize().y - 1);
		
		propertyTable.getTable().setSize(size);
		
		propertyTable.refresh();
	}

	/**
	 * Listeners receive the Property itself as the event's new value.
	 * PropertyKeyEditor.propertyChange casts it on that assumption.
	 */
	public void firePropertyChange(Object oldValue, Property property) {
		pcpHelper.firePropertyChange(PROPERTY_CHANGED, oldValue, property);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcpHelper.removePropertyChangeListener(listener);
	}
	
	
	
}
