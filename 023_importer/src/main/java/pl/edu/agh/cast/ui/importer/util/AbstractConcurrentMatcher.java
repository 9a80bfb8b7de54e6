/*
 * Runs a subclass-defined matching job on a background single-thread executor and reports its
 * progress in a ProgressDialog. Each call to match() cancels the monitor of the previous run,
 * installs a fresh one, starts the progress bar and queues matchConcurrently with the shared
 * monitor wrapper. Pressing cancel on the bar arrives as a property change and sets the cancel
 * flag on the current monitor. Subclasses report their outcome by firing MATCHING_FINISHED or
 * MATCHING_CANCELLED to listeners registered here.
 */
package pl.edu.agh.cast.ui.importer.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import pl.edu.agh.cast.common.property.IPropertyChangeProvider;
import pl.edu.agh.cast.common.property.PropertyChangeProviderHelper;
import pl.edu.agh.cast.ui.common.dialog.ProgressDialog;
import pl.edu.agh.cast.ui.importer.init.ImportInitConfig;
import pl.edu.agh.cast.ui.util.AdaptedProgressMonitor;
import pl.edu.agh.cast.ui.util.ConcurrentAdaptedProgressMonitor;

/**
 * Subclasses supply the progress text and the matching body, and must fire one of the two outcome
 * events themselves.
 */
public abstract class AbstractConcurrentMatcher implements PropertyChangeListener, 
    IPropertyChangeProvider {
  
  /**
   * MATCHING_FINISHED carries the match result as the event's new value, while MATCHING_CANCELLED
   * has null for both values.
   */
  public static final String MATCHING_FINISHED = "Matching_Finished";
  public static final String MATCHING_CANCELLED = "Matching_Cancelled";
  
  private final ProgressDialog progressDialog;
  private final ImportInitConfig config;
  
  /**
   * A single thread makes queued matches run one after another, in the order they were submitted.
   */
  private ExecutorService executorService = Executors.newSingleThreadExecutor();  
  private final PropertyChangeProviderHelper pcpHelper = new PropertyChangeProviderHelper(this);
  
  /**
   * One wrapper object is kept for the matcher's lifetime and handed to every run, and only the
   * AdaptedProgressMonitor inside it is replaced.
   */
  private ConcurrentAdaptedProgressMonitor monitor = new ConcurrentAdaptedProgressMonitor(
      new AtomicReference<AdaptedProgressMonitor>(new AdaptedProgressMonitor()));
  
  /**
   * Keeps the two progress-bar listeners from being registered again on later calls to match().
   */
  private boolean isInitialized;

  public AbstractConcurrentMatcher(ProgressDialog progressDialog,
      ImportInitConfig config) {
    // A null dialog or config fails here with NullPointerException instead of failing later on the
    // worker thread.
    this.progressDialog = Objects.requireNonNull(progressDialog);
    this.config = Objects.requireNonNull(config);
  }
  
  public final void match() {
    if (!isInitialized) {
      progressDialog.getProgressBar().addPropertyChangeListener(this);
      // The worker thread ends with the dialog; queued matches still finish first.
      progressDialog.getProgressBar().addDisposeListener(event -> executorService.shutdown());
      isInitialized = true;
    }
    // Cancel is raised on the monitor that is current before setNew swaps in a fresh one, so
    // the run that follows starts with its own monitor. The swap comes before the progress bar
    // starts, so a cancel from the bar reaches the new run even before it begins.
    monitor.setCanceled(true);
    monitor.setNew(new AdaptedProgressMonitor());
    progressDialog.startProgressBar(isProgressCancellable(), getProgressMessage());
    
    // After the bar is disposed the executor is shut down, and execute would throw
    // RejectedExecutionException without a new one.
    prepareExecutor();
    executorService.execute(new Runnable() {
      @Override
      public void run() {
        matchConcurrently(monitor);
      }
    });
  }
    
  /**
   * Passed to startProgressBar; subclasses return false to hide the bar's cancel option.
   */
  protected boolean isProgressCancellable() {
    return true;
  }
  
  protected abstract String getProgressMessage();
  
  private void prepareExecutor() {
    if (executorService.isShutdown()) {
      executorService = Executors.newSingleThreadExecutor();
    }
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only this exact property name from the progress bar triggers cancellation; every other
    // property change is ignored.
    if (evt.getPropertyName().equals("Progress_Canceled")) {
      cancel();
    }
  }

  /**
   * Only sets the flag on the current monitor, so a run stops only if matchConcurrently checks it.
   */
  public void cancel() {
    monitor.setCanceled(true);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcpHelper.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    pcpHelper.removePropertyChangeListener(l);
  }
  
  protected final ImportInitConfig getConfig() {
    return config;
  }

  /**
   * Called on the executor thread, not the caller's, so UI access from here needs the display
   * thread.
   */
  protected abstract void matchConcurrently(ConcurrentAdaptedProgressMonitor monitor);
  
  protected final ProgressDialog getProgressDialog() {
    return progressDialog;
  }
  
  protected final void fireMatchingCancelledEvent() {
    pcpHelper.firePropertyChange(MATCHING_CANCELLED, null, null);
  }
  
  protected final void fireMatchingFinishedEvent(Object result) {
    pcpHelper.firePropertyChange(MATCHING_FINISHED, null, result);
  }
}
