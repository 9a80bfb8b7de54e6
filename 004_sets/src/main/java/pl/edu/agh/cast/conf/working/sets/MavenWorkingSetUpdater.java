/*
 * Keeps dynamic working sets filled with the workspace projects whose pom.xml artifactId satisfies
 * each set's regular-expression rules. The constructor registers a workspace listener, and its
 * delta visitor adds newly created projects to matching sets and strips deleted ones out again.
 * add() records a working set, matches every existing project against it, then makes the Package
 * Explorer show working sets, including the new one. projectsWS remembers which sets each project
 * was matched into, so that removal edits exactly those sets. Membership state is changed under
 * this object's lock, and dispose() must be called to unregister the listener.
 */
package pl.edu.agh.cast.conf.working.sets;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jdt.internal.ui.workingsets.ViewAction;
import org.eclipse.jdt.internal.ui.workingsets.WorkingSetMessages;
import org.eclipse.jdt.internal.ui.workingsets.WorkingSetModel;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.IWorkingSetUpdater;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import pl.edu.agh.cast.conf.working.sets.DynamicMavenWorkingSet.RegularExpressionDefinition;
import pl.edu.agh.cast.conf.working.sets.util.MavenWorkingSetUtils;

public class MavenWorkingSetUpdater implements IWorkingSetUpdater {

	private final Logger log = Logger.getLogger(MavenWorkingSetUpdater.class);

	/**
	 * getArtifactId tries these in order and the first with a result wins: the plain path matches
	 * POMs without a namespace, the ns-prefixed one matches POMs that declare the Maven POM
	 * namespace.
	 */
	private static List<String> xPaths = new ArrayList<String>();
	private static final String ARTIFACT_ID_XPATH = "//project/artifactId/text()";
	private static final String ARTIFACT_ID_XPATH_NS = "//ns:project/ns:artifactId/text()";
	static {
		xPaths.add(ARTIFACT_ID_XPATH);
		xPaths.add(ARTIFACT_ID_XPATH_NS);
	}

	private final Set<IWorkingSet> workingSets = new HashSet<IWorkingSet>();
	/**
	 * Maps each project to the working sets it was matched into; removeProjectFromWorkingSets
	 * relies on it to know which sets to edit when the project is deleted.
	 */
	private final Map<IProject, Set<IWorkingSet>> projectsWS = new HashMap<IProject, Set<IWorkingSet>>();

	private final IWorkingSetManager workingSetManager;

	/**
	 * Only project deltas are handled; returning false after an added or removed project stops
	 * descent into its children, while the workspace root delta returns true so its project
	 * children are still visited.
	 */
	private final IResourceDeltaVisitor resourceDeltaVisitor = new IResourceDeltaVisitor() {

		@Override
		public boolean visit(IResourceDelta delta) throws CoreException {
			boolean result = true;
			IResource resource = delta.getResource();
			if (resource != null && resource instanceof IProject) {
				IProject project = (IProject) resource;
				switch (delta.getKind()) {
				case IResourceDelta.ADDED: {
					addProjectToWorkingSets(project);
					result = false;
					break;
				}
				case IResourceDelta.REMOVED: {
					removeProjectFromWorkingSets(project);
					result = false;
					break;
				}
				}
			}
			return result;
		}
	};

	/**
	 * Binds prefix ns to the Maven POM 4.0.0 namespace used by ARTIFACT_ID_XPATH_NS; unknown
	 * prefixes map to the empty string, and reverse lookups, which the XPath expressions here do
	 * not need, throw.
	 */
	private class PersonalNamespaceContext implements NamespaceContext {

		@Override
		public String getNamespaceURI(String prefix) {
			if ("ns".equals(prefix))
				return "http://maven.apache.org/POM/4.0.0";
			else if ("xml".equals(prefix))
				return "http://www.w3.org/XML/1998/namespace";
			else
				return "";
		}

		@Override
		public String getPrefix(String uri) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Iterator<String> getPrefixes(String uri) {
			throw new UnsupportedOperationException();
		}
	};

	private final IResourceChangeListener resourceChangeListener = new IResourceChangeListener() {

		@Override
		public void resourceChanged(IResourceChangeEvent event) {
			try {
				// Some event types carry no delta, so they are ignored; visitor failures are
				// logged rather than passed back to the workspace.
				if (event.getDelta() == null)
					return;
				event.getDelta().accept(resourceDeltaVisitor);
			} catch (CoreException e) {
				log.error("Error during parsing resource delta", e);
			}
		}
	};

	/**
	 * Registration happens at construction, so each instance receives workspace events until
	 * dispose() removes the listener.
	 */
	public MavenWorkingSetUpdater() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.addResourceChangeListener(resourceChangeListener);
		this.workingSetManager = PlatformUI.getWorkbench()
				.getWorkingSetManager();
	}

	@Override
	public void add(IWorkingSet workingSet) {
		// The set is recorded under the lock first; the loop below then matches every existing
		// project against this new set alone.
		synchronized (this) {
			workingSets.add(workingSet);
		}
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot()
				.getProjects()) {
			this.addProjectToWorkingSets(project, workingSet);
		}
		
		PackageExplorerPart pePart = PackageExplorerPart.openInActivePerspective();
		if (pePart != null) {
			WorkingSetModel model = pePart.getWorkingSetModel();
			// With no model yet, the view shows projects. Switching it the way its view menu's Top
			// Level Elements > Working Sets does creates the model, drops the projects-mode working
			// set filter and ticks that menu entry instead of Projects.
			if (model == null) {
				for (IContributionItem item : pePart.getViewSite().getActionBars().getMenuManager().getItems()) {
					if (item instanceof IMenuManager) {
						for (IContributionItem modeItem : ((IMenuManager) item).getItems()) {
							IAction mode = modeItem instanceof ActionContributionItem ? ((ActionContributionItem) modeItem).getAction() : null;
							if (mode instanceof ViewAction) {
								mode.setChecked(WorkingSetMessages.ViewActionGroup_workingSets_label.equals(mode.getText()));
								mode.run();
							}
						}
					}
				}
				model = pePart.getWorkingSetModel();
			}
			// add newly created working set into package explorer part
			IWorkingSet[] wsArray = model.getAllWorkingSets();
			if (wsArray != null && wsArray.length > 0) {
				Set<IWorkingSet> workingSetsList = new LinkedHashSet<IWorkingSet>(Arrays.asList(wsArray));
				workingSetsList.add(workingSet);
				IWorkingSet[] workingSetArray = workingSetsList.toArray(new IWorkingSet[0]); 
				model.setWorkingSets(workingSetArray, false, workingSetArray);
			}
		}
	}

	@Override
	public synchronized boolean remove(IWorkingSet workingSet) {
		// Elements are adapted to IProject so that only projects have their recorded membership of
		// this set dropped; the return value tells whether the set was registered at all.
		for (IAdaptable adaptable : workingSet.getElements()) {
			IProject project = adaptable.getAdapter(IProject.class);
			if (project != null) {
				Set<IWorkingSet> set = projectsWS.get(project);
				if (set != null) {
					set.remove(workingSet);
				}
			}
		}
		return workingSets.remove(workingSet);
	}

	@Override
	public synchronized boolean contains(IWorkingSet workingSet) {
		return this.workingSets.contains(workingSet);
	}

	@Override
	public synchronized void dispose() {
		// After this, workspace events no longer reach the updater and no memberships are
		// remembered.
		this.projectsWS.clear();
		this.workingSets.clear();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.removeResourceChangeListener(resourceChangeListener);
	}

	protected boolean isValid(DynamicMavenWorkingSet mavenWS, IProject project) {
		// Reads and parses the project's POM on every call.
		return this.isValid(mavenWS.getRegExps(), this.getArtifactId(project));
	}

	/**
	 * Valid only with at least one rule and a known artifactId, and only if each rule agrees: a
	 * positive rule needs a full match (Pattern.matches), a negative one needs no match. The XOR
	 * is true exactly when they disagree. With rules [positive "cast-.*", negative ".*-test"],
	 * "cast-core" gives true^true and false^false, so it is valid; "cast-core-test" fails the
	 * second, true for XOR, and the loop stops.
	 */
	protected boolean isValid(
			List<RegularExpressionDefinition> regExpDefinitons,
			String artifactId) {
		boolean valid = false;
		if (regExpDefinitons.size() > 0 && artifactId != null) {
			valid = true;
			Iterator<RegularExpressionDefinition> iterator = regExpDefinitons
					.iterator();
			while (valid && iterator.hasNext()) {
				RegularExpressionDefinition regExpDefinition = iterator.next();
				if (regExpDefinition.isPositive()
						^ Pattern.matches(regExpDefinition.getRegExp(),
								artifactId)) {
					valid = false;
				}
			}
		}
		return valid;
	}

	/**
	 * Returns null when the project root has no pom.xml, parsing fails (logged), or neither path
	 * finds a node; only an artifactId directly under project counts, so one inside a parent
	 * section is not read.
	 */
	protected String getArtifactId(IProject project) {
		String artifactId = null;
		IFile pom = project.getFile("pom.xml");
		File pomFile = pom.getLocation().toFile();
		if (pomFile.exists()) {
			try {
				DocumentBuilderFactory domFactory = DocumentBuilderFactory
						.newInstance();
				// Needed for the ns-prefixed expression; it also means the unprefixed path matches
				// only elements without a namespace.
				domFactory.setNamespaceAware(true);
				// do not resolve external entities or DTDs
				domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				domFactory.setExpandEntityReferences(false);

				DocumentBuilder builder = domFactory.newDocumentBuilder();
				Document doc = builder.parse(pomFile);

				XPath xpath = XPathFactory.newInstance().newXPath();
				xpath.setNamespaceContext(new PersonalNamespaceContext());
				
				Iterator<String> iterator = xPaths.iterator();
				while (artifactId == null && iterator.hasNext()) {
					XPathExpression expr = xpath.compile(iterator.next());
					NodeList nodes = (NodeList) expr.evaluate(doc,
							XPathConstants.NODESET);
					if (nodes.getLength() > 0) {
						// The selected node is a text node, so its value is the artifactId text;
						// later matches are ignored.
						artifactId = nodes.item(0).getNodeValue();
					}
				}
			} catch (Exception e) {
				this.log.error(String.format(
						"Error while filtering %s project", project), e);
			}
		}
		return artifactId;
	}

	private synchronized void addProjectToWorkingSets(IProject project) {
		// Used for newly added projects, matching them against every registered set.
		addProjectToWorkingSets(project, workingSets.toArray(new IWorkingSet[0]));
	}

	/**
	 * For each given set whose rules, obtained through MavenWorkingSetUtils, accept the
	 * artifactId, the mapping is recorded, and the set is queued unless it already holds the
	 * project. The manager then adds the project to all queued sets in one call. Projects without
	 * an artifactId are skipped entirely.
	 */
	private synchronized void addProjectToWorkingSets(IProject project, IWorkingSet... ws) {
		String artifactId = this.getArtifactId(project);
		if (artifactId != null) {
			List<IWorkingSet> matchingWorkingSets = new ArrayList<IWorkingSet>();
			for (IWorkingSet workingSet : ws) {
				DynamicMavenWorkingSet mavenWS = MavenWorkingSetUtils
						.createMavenWorkingSet(workingSet);
				if (this.isValid(mavenWS.getRegExps(), artifactId)) {
					Set<IWorkingSet> set = projectsWS.get(project);
					if (set == null) {
						set = new HashSet<IWorkingSet>();
						projectsWS.put(project, set);
					}
					set.add(workingSet);
					if (!Arrays.asList(workingSet.getElements()).contains(project))
						matchingWorkingSets.add(workingSet);
				}
			}
			workingSetManager.addToWorkingSets(project, matchingWorkingSets.toArray(new IWorkingSet[0]));
		}
	}

	private synchronized void removeProjectFromWorkingSets(IProject project) {
		Set<IWorkingSet> projWS = projectsWS.get(project);
		if (projWS != null) {
			// Iterates over a copy because the loop removes entries from the very set being read.
			for (IWorkingSet workingSet : new ArrayList<IWorkingSet>(projWS)) {
				projectsWS.get(project).remove(workingSet);
				// Hack to modify elements in working set
				List<IAdaptable> newElements = new ArrayList<IAdaptable>();
				// The working set's elements are rebuilt without any element equal to the project
				// and then written back as a whole array.
				for (IAdaptable adaptable : workingSet.getElements()) {
					if (!adaptable.equals(project)) {
						newElements.add(adaptable);
					}
				}
				workingSet.setElements(newElements
						.toArray(new IAdaptable[newElements.size()]));
			}
		}
	}

}
