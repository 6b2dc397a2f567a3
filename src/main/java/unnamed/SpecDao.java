/*
 * Declares data-access operations over stored WorkSpec records keyed by string id. These cover
 * inserting, updating and deleting specs, and setting state, output data, run attempts, period and
 * next run time. Queries select by state, name, tag or dependency, and two of them return Flow
 * streams.
 */
package unnamed;

import java.util.List;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.impl.model.WorkSpec;

import kotlinx.coroutines.flow.Flow;

public interface SpecDao {
	void setRunAttempts(String id, int count);

	void deleteById(String id);

	List getPendingSince(long time);

	void setStateById(String id, int state);

	/**
	 * Unlike setStateById, this takes the WorkInfo.State enum and returns an int.
	 */
	int updateStateById(WorkInfo.State state, String id);

	void delete(String id);

	List getAllNames();

	List getIdsForName(String name);

	Flow getWorkInfoFor(List ids);

	WorkInfo.State getStateFor(String id);

	WorkSpec getSpec(String id);

	void insertSpec(WorkSpec spec);

	int exists(String id);

	List getTagsFor(String id);

	List getLimited(int limit);

	int countAll();

	int setPeriod(String id, long intervalDuration);

	List getDependents(String id);

	Flow getAllInfo();

	List getStateList(int state);

	void updateSpec(WorkSpec spec);

	void setData(String id, Data output);

	void setNextRun(String id, long scheduleRequestedAt);

	List getEnqueued();

	List getRunning();

	int countRunAttempts(String id);

	int countTags(String tag);

	int countUnfinished();
}
