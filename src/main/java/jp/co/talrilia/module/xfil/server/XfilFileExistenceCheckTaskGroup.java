/*
 * Task group type for existence check tasks, adding no members of its own.
 */
package jp.co.talrilia.module.xfil.server;

public class XfilFileExistenceCheckTaskGroup extends BsTaskGroup1<XfilFileExistenceCheckTask> {

}
