-- The app's own H2 database "main" (${APP_DIR}data/main) in its base form, schema version 1.
-- module/xsys/server/XsysServerModule opens it with IFEXISTS=true (user xsys_admin) and brings it
-- from the version row below up to version 15 with XsysDataSourceUpdater (_sv2 ... _sv15), which
-- adds the xfil_*, wbsv_*, xsys_* tables and the later columns itself.
-- Create it once from the repository root:
--   ./run.sh org.h2.tools.RunScript -url jdbc:h2:file:./app/data/main -user xsys_admin -password '<db-password>' -script app/config/sql/main.sql

-- frwk: as XsysBasicTableCreator.sv1 creates them
CREATE TABLE frwk____________________ (dumy VARCHAR(1));
CREATE TABLE frwk_version (
  version_id INTEGER,
  update_start_timestamp DATETIME,
  update_end_timestamp DATETIME,
  CONSTRAINT frwk_version__k01 PRIMARY KEY (version_id)
);
CREATE TABLE frwk_sequence_number (
  sequence_name VARCHAR(80),
  sequence_number BIGINT,
  lock_flag SMALLINT,
  CONSTRAINT frwk_sequence_number__k01 PRIMARY KEY (sequence_name)
);

-- xdts_profile (XdtsProfile): name is renamed to name_ by version 8; driver_file_path comes with
-- version 2 and the pool and timeout columns with version 15. sy_oid is one row version of a profile
-- (OrmPersistenceAddition), sy_noid = -1 marks the current one.
CREATE TABLE xdts_profile (
  id INTEGER NOT NULL,
  sy_oid BIGINT NOT NULL,
  sy_noid BIGINT NOT NULL,
  sy_timestamp TIMESTAMP,
  sy_user_id INTEGER,
  name VARCHAR(255),
  driver VARCHAR(255),
  url_ VARCHAR(1024),
  user_ VARCHAR(255),
  password_ VARCHAR(255),
  parameters_ VARCHAR,
  product_id SMALLINT,
  group_ VARCHAR(255),
  note_ VARCHAR,
  connection_timestamp TIMESTAMP,
  connection_count INTEGER,
  CONSTRAINT xdts_profile__k01 PRIMARY KEY (sy_oid)
);
CREATE VIEW xdts_profile__v1 AS SELECT * FROM xdts_profile WHERE sy_noid = -1;

-- xdts_custom_sql (XdtsCustomSql): group_ comes with version 3, name becomes name_ in version 8.
CREATE TABLE xdts_custom_sql (
  id BIGINT NOT NULL,
  sy_oid BIGINT NOT NULL,
  sy_noid BIGINT NOT NULL,
  sy_timestamp TIMESTAMP,
  sy_user_id INTEGER,
  profile_id BIGINT,
  name VARCHAR(255),
  sql_ VARCHAR,
  note_ VARCHAR,
  CONSTRAINT xdts_custom_sql__k01 PRIMARY KEY (sy_oid)
);
CREATE VIEW xdts_custom_sql__v1 AS SELECT * FROM xdts_custom_sql WHERE sy_noid = -1;

-- xdts_extraction_condition (XdtsExtractionCondition; select_context_list holds its serialized
-- selectList): group_ comes with version 3, name becomes name_ in version 8.
CREATE TABLE xdts_extraction_condition (
  id BIGINT NOT NULL,
  profile_id BIGINT,
  name VARCHAR(255),
  sql_orign VARCHAR,
  sql_template VARCHAR,
  note_ VARCHAR,
  select_context_list BLOB,
  CONSTRAINT xdts_extraction_condition__k01 PRIMARY KEY (id)
);

-- xdts_task (XdtsTask), read through xdts_task__v1 (XdtsTaskDAO)
CREATE TABLE xdts_task (
  id BIGINT NOT NULL,
  sy_oid BIGINT NOT NULL,
  sy_noid BIGINT NOT NULL,
  sy_timestamp TIMESTAMP,
  sy_user_id INTEGER,
  timer_id BIGINT,
  execute_order INTEGER,
  profile_id BIGINT,
  name VARCHAR(255),
  query VARCHAR,
  note_ VARCHAR,
  CONSTRAINT xdts_task__k01 PRIMARY KEY (sy_oid)
);
CREATE VIEW xdts_task__v1 AS SELECT * FROM xdts_task WHERE sy_noid = -1;

-- xdts_word (EtcWord)
CREATE TABLE xdts_word (
  profile_id BIGINT NOT NULL,
  code VARCHAR(255) NOT NULL,
  lang VARCHAR(16) NOT NULL,
  value_ VARCHAR,
  note_ VARCHAR,
  CONSTRAINT xdts_word__k01 PRIMARY KEY (profile_id, code, lang)
);

-- xdts_property in its old form (ScfAbstractIntPropertyDAO: item_id, index_, value_); version 14
-- copies it to xdts_property_old and recreates it as key_/value_.
CREATE TABLE xdts_property (
  item_id INTEGER NOT NULL,
  index_ INTEGER NOT NULL,
  value_ VARCHAR,
  CONSTRAINT xdts_property__k01 PRIMARY KEY (item_id, index_)
);

-- scf5/dao/ZScfDomainPropertyDAO (domain properties by integer item id, index_ always 1); the table
-- print reads the report signature names from it (items 1400110, 1400120 of the admin domain)
CREATE TABLE scf_domain_property (
  domain_id INTEGER NOT NULL,
  item_id INTEGER NOT NULL,
  index_ INTEGER NOT NULL,
  value_ VARCHAR,
  CONSTRAINT scf_domain_property__k01 PRIMARY KEY (domain_id, item_id, index_)
);

-- the version the updaters start from
INSERT INTO frwk_version (version_id, update_start_timestamp, update_end_timestamp)
  VALUES (1, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);
