/*
 * Describes a named, ordered list of AttributeInfo descriptors, which XStream reads and writes
 * under the alias attributeSet. Both constructors copy each given descriptor through
 * AttributeInfo's copy constructor. getAttributeInfos returns the live list, which
 * AttributeSetConfig appends to directly. prepareAttributeSet turns the layout into an
 * AttributeSet with matching types.
 */
package pl.edu.agh.cast.persistence.core.config;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import pl.edu.agh.cast.persistence.core.Attribute;
import pl.edu.agh.cast.persistence.core.AttributeSet;

@XStreamAlias("attributeSet")
public class AttributeSetInfo {
    
    private String name;

    private List<AttributeInfo> attributeInfos = new ArrayList<AttributeInfo>();

    public AttributeSetInfo(final String name, AttributeInfo... attributeInfos) {
    	this(name, Arrays.asList(attributeInfos));
    }

    public AttributeSetInfo(final String name, final Collection<? extends AttributeInfo> attributeInfos) {
    	this.name = name;
    	for(AttributeInfo attrInfo : attributeInfos) {
    		this.attributeInfos.add(new AttributeInfo(attrInfo));
    	}
    }     
    
    public void setName(String name) {
         this.name = name;
    }
    
    public String getName() {
          return name;
    }
    
    public List<AttributeInfo> getAttributeInfos() {
        return attributeInfos;
    }
    
	/**
	 * Searches the list in order and returns the first descriptor whose name equals the argument,
	 * or null if none matches.
	 */
	public AttributeInfo getAttributeInfoByName(String attrInfoName) {
		for (AttributeInfo attrInfo : attributeInfos) {
			if (attrInfo.getName().equals(attrInfoName)) {
				return attrInfo;
			}
		}
		return null;
	}    	
    
	/**
	 * Creates a new AttributeSet whose attributes have the types of this AttributeSetInfo's
	 * attribute infos; values are left unset.
	 * @return
	 */
	public AttributeSet prepareAttributeSet() {
		// Creates empty slots first and then types them in order, so slot i of the result matches
		// descriptor i.
		AttributeSet result = new AttributeSet(attributeInfos.size());
		int i =0;
		for (AttributeInfo aInfo : attributeInfos) {
			Attribute attr = result.getAttribute(i++);
			attr.setType(aInfo.getType());
		}		
		return result;
	}
}
