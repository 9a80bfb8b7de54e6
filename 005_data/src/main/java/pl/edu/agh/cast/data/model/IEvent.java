/*
 * Describes a model element that carries free-text remarks, a collection of dates and an address,
 * each exposed as a permanent property in the GENERAL category. The constants in Properties name
 * those properties, and the same names are used by the getter annotations and by
 * LocalizationProvider, which maps each name to a display message.
 */
package pl.edu.agh.cast.data.model;

import java.util.Collection;
import java.util.Date;

import pl.edu.agh.cast.data.model.metadata.annotations.Value;
import pl.edu.agh.cast.data.model.property.AbstractPropertyLocalizationProvider;
import pl.edu.agh.cast.data.model.property.annotation.Localization;
import pl.edu.agh.cast.data.model.property.annotation.PermanentProperty;
import pl.edu.agh.cast.data.model.property.annotation.type.DateCollectionPropertyType;
import pl.edu.agh.cast.data.model.property.annotation.type.TextPropertyType;
import pl.edu.agh.cast.data.model.util.Messages;

/**
 * Represents user defined IEvent element.
 * 
 */
@Localization(IEvent.LocalizationProvider.class)
public interface IEvent {

    final class Properties {
        public static final String REMARKS = "REMARKS";
        public static final String EVENTS = "EVENTS";
        public static final String ADDRESS = "ADDRESS";
    }

    class Events {
        public static final String REMARKS_EVENT = "RemarksEvent";
        public static final String EVENTS_EVENT = "EventsEvent";
        public static final String ADDRESS_EVENT = "AddressEvent";
    }

    class LocalizationProvider extends AbstractPropertyLocalizationProvider {

        @Override
        protected void init() {
            // Registers one display name per property key; a new property needs its own
            // addDisplayName call here.
            addDisplayName(Properties.REMARKS, Messages.IMapEvent_Remarks);
            addDisplayName(Properties.EVENTS, Messages.IMapEvent_Events);
            addDisplayName(Properties.ADDRESS, Messages.IMapEvent_Address);
        }
    }

    /**
     * The property annotations are placed on the getters only; the matching setters carry none.
     */
    @PermanentProperty(name = Properties.REMARKS, category = "GENERAL")
    @TextPropertyType
    @Value
    String getRemarks();

    void setRemarks(String remarks);


    @PermanentProperty(name = Properties.EVENTS, category = "GENERAL")
    @DateCollectionPropertyType
    @Value
    Collection<Date> getEvents();

    void setEvents(Collection<Date> events);

    @PermanentProperty(name = Properties.ADDRESS, category = "GENERAL")
    @TextPropertyType
    @Value
    String getAddress();

    void setAddress(String address);
}
