-- Creates the tbreach database anew, with every table, the privileges, the admin account, the
-- Developer role, the location IHS, and the tbreach user that tbreach-api.properties connects as.
-- Run as the database's root:
--   mariadb -u root < src/main/resources/tbreach-api.sql
DROP DATABASE IF EXISTS tbreach;
CREATE DATABASE tbreach DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'tbreach'@'localhost' IDENTIFIED BY 'tbreach';
CREATE USER IF NOT EXISTS 'tbreach'@'127.0.0.1' IDENTIFIED BY 'tbreach';
GRANT ALL PRIVILEGES ON tbreach.* TO 'tbreach'@'localhost';
GRANT ALL PRIVILEGES ON tbreach.* TO 'tbreach'@'127.0.0.1';
USE tbreach;

CREATE TABLE users (
  user_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(255) NOT NULL UNIQUE,
  full_name VARCHAR(255),
  password_hash VARCHAR(255) NOT NULL,
  password_salt VARCHAR(255),
  secret_answer_hash VARCHAR(255),
  disabled BOOLEAN NOT NULL,
  global_data_access BOOLEAN NOT NULL,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE location (
  location_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  location_name VARCHAR(255) NOT NULL UNIQUE,
  category VARCHAR(255),
  parent_location INT NULL,
  address1 VARCHAR(255),
  address2 VARCHAR(255),
  city_village VARCHAR(255),
  country VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (parent_location) REFERENCES location (location_id)
) ENGINE=InnoDB;

CREATE TABLE privilege (
  privilege VARCHAR(50) NOT NULL PRIMARY KEY
) ENGINE=InnoDB;

CREATE TABLE role (
  role_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  role_name VARCHAR(255) NOT NULL UNIQUE,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE role_privilege (
  role_id INT NOT NULL,
  privilege VARCHAR(50) NOT NULL,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  PRIMARY KEY (role_id, privilege),
  FOREIGN KEY (role_id) REFERENCES role (role_id),
  FOREIGN KEY (privilege) REFERENCES privilege (privilege)
) ENGINE=InnoDB;

CREATE TABLE user_role (
  user_id INT NOT NULL,
  role_id INT NOT NULL,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  PRIMARY KEY (user_id, role_id),
  FOREIGN KEY (user_id) REFERENCES users (user_id),
  FOREIGN KEY (role_id) REFERENCES role (role_id)
) ENGINE=InnoDB;

CREATE TABLE user_location (
  user_id INT NOT NULL,
  location_id INT NOT NULL,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  PRIMARY KEY (user_id, location_id),
  FOREIGN KEY (user_id) REFERENCES users (user_id),
  FOREIGN KEY (location_id) REFERENCES location (location_id)
) ENGINE=InnoDB;

CREATE TABLE user_attribute_type (
  user_attribute_type_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attribute_name VARCHAR(255) NOT NULL UNIQUE,
  data_type VARCHAR(255),
  validation_regex VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE user_attribute (
  user_attribute_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id INT NOT NULL,
  user_attribute_type_id INT NOT NULL,
  attribute_value VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (user_id) REFERENCES users (user_id),
  FOREIGN KEY (user_attribute_type_id) REFERENCES user_attribute_type (user_attribute_type_id)
) ENGINE=InnoDB;

CREATE TABLE location_attribute_type (
  location_attribute_type_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attribute_name VARCHAR(255) NOT NULL UNIQUE,
  data_type VARCHAR(255),
  validation_regex VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE location_attribute (
  location_attribute_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  location_id INT NOT NULL,
  location_attribute_type_id INT NOT NULL,
  attribute_value VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (location_id) REFERENCES location (location_id),
  FOREIGN KEY (location_attribute_type_id) REFERENCES location_attribute_type (location_attribute_type_id)
) ENGINE=InnoDB;

CREATE TABLE person (
  person_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  first_name VARCHAR(255),
  middle_name VARCHAR(255),
  last_name VARCHAR(255),
  family_name VARCHAR(255),
  gender CHAR(1) NOT NULL,
  dob DATE NULL,
  weight DOUBLE NULL,
  weight_unit VARCHAR(255),
  height DOUBLE NULL,
  height_unit VARCHAR(255),
  blood_group VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE person_attribute_type (
  person_attribute_type_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  attribute_name VARCHAR(255) NOT NULL UNIQUE,
  data_type VARCHAR(255),
  validation_regex VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE person_attribute (
  person_attribute_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  person_id INT NOT NULL,
  person_attribute_type_id INT NOT NULL,
  attribute_value VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (person_id) REFERENCES person (person_id),
  FOREIGN KEY (person_attribute_type_id) REFERENCES person_attribute_type (person_attribute_type_id)
) ENGINE=InnoDB;

CREATE TABLE person_contact (
  contact_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  person_id INT NOT NULL,
  preferred BOOLEAN NULL,
  primary_contact VARCHAR(255),
  secondary_contact VARCHAR(255),
  address1 VARCHAR(255),
  address2 VARCHAR(255),
  landmark1 VARCHAR(255),
  landmark2 VARCHAR(255),
  city_village VARCHAR(255),
  country VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (person_id) REFERENCES person (person_id)
) ENGINE=InnoDB;

CREATE TABLE patient (
  person_id INT NOT NULL PRIMARY KEY,
  patient_id VARCHAR(255) UNIQUE,
  external_id1 VARCHAR(255),
  external_id2 VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (person_id) REFERENCES person (person_id)
) ENGINE=InnoDB;

CREATE TABLE element (
  element_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  element_name VARCHAR(255) NOT NULL UNIQUE,
  data_type VARCHAR(255),
  validation_regex VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE encounter_type (
  encounter_type_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  encounter_type VARCHAR(255) NOT NULL UNIQUE,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE encounter_prerequisite (
  encounter_prerequisite_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  encounter_type_id INT NOT NULL,
  prerequisite_encounter_type_id INT NOT NULL,
  element_id INT NOT NULL,
  should_be_regex VARCHAR(255),
  should_not_be_regex VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (encounter_type_id) REFERENCES encounter_type (encounter_type_id),
  FOREIGN KEY (prerequisite_encounter_type_id) REFERENCES encounter_type (encounter_type_id),
  FOREIGN KEY (element_id) REFERENCES element (element_id)
) ENGINE=InnoDB;

CREATE TABLE encounter (
  encounter_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  encounter_type_id INT NOT NULL,
  person_id INT NOT NULL,
  user_id INT NULL,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (encounter_type_id) REFERENCES encounter_type (encounter_type_id),
  FOREIGN KEY (person_id) REFERENCES person (person_id),
  FOREIGN KEY (user_id) REFERENCES users (user_id)
) ENGINE=InnoDB;

CREATE TABLE encounter_result (
  encounter_result_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  encounter_id INT NOT NULL,
  element_id INT NOT NULL,
  result VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (encounter_id) REFERENCES encounter (encounter_id),
  FOREIGN KEY (element_id) REFERENCES element (element_id)
) ENGINE=InnoDB;

CREATE TABLE user_form_type (
  user_form_type_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_form_type VARCHAR(255) NOT NULL UNIQUE,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE user_form (
  user_form_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id INT NOT NULL,
  user_form_type_id INT NOT NULL,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (user_id) REFERENCES users (user_id),
  FOREIGN KEY (user_form_type_id) REFERENCES user_form_type (user_form_type_id)
) ENGINE=InnoDB;

CREATE TABLE user_form_result (
  user_form_result_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_form_id INT NOT NULL,
  element_id INT NOT NULL,
  result VARCHAR(255),
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (user_form_id) REFERENCES user_form (user_form_id),
  FOREIGN KEY (element_id) REFERENCES element (element_id)
) ENGINE=InnoDB;

CREATE TABLE definition_type (
  definition_type_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  definition_type VARCHAR(255) NOT NULL UNIQUE
) ENGINE=InnoDB;

CREATE TABLE definition (
  definition_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  definition_type_id INT NOT NULL,
  definition VARCHAR(45) NOT NULL,
  description VARCHAR(255),
  is_default BOOLEAN NULL,
  created_by INT NULL,
  created_at INT NULL,
  changed_by INT NULL,
  changed_at INT NULL,
  date_created DATETIME NOT NULL,
  date_changed DATETIME NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE,
  FOREIGN KEY (definition_type_id) REFERENCES definition_type (definition_type_id)
) ENGINE=InnoDB;

CREATE TABLE data_log (
  log_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id INT NULL,
  location_id INT NULL,
  action VARCHAR(10) NOT NULL,
  entity VARCHAR(255) NOT NULL,
  record TEXT NULL,
  description VARCHAR(255),
  date_created DATETIME NOT NULL,
  uuid VARCHAR(38) NOT NULL UNIQUE
) ENGINE=InnoDB;

-- One privilege per action and entity, in the form AbstractService.isAllowed matches: "VIEW USER_ATTRIBUTE"
-- stands for the entity UserAttribute.
INSERT INTO privilege (privilege)
SELECT CONCAT(a.action, ' ', e.entity) FROM
  (SELECT 'CREATE' AS action UNION SELECT 'EDIT' UNION SELECT 'DELETE' UNION SELECT 'VIEW') a,
  (SELECT 'USERS' AS entity
   UNION SELECT 'PRIVILEGE'
   UNION SELECT 'ROLE'
   UNION SELECT 'ROLE_PRIVILEGE'
   UNION SELECT 'USER_ROLE'
   UNION SELECT 'USER_LOCATION'
   UNION SELECT 'USER_ATTRIBUTE_TYPE'
   UNION SELECT 'USER_ATTRIBUTE'
   UNION SELECT 'LOCATION'
   UNION SELECT 'LOCATION_ATTRIBUTE_TYPE'
   UNION SELECT 'LOCATION_ATTRIBUTE'
   UNION SELECT 'PERSON'
   UNION SELECT 'PERSON_ATTRIBUTE_TYPE'
   UNION SELECT 'PERSON_ATTRIBUTE'
   UNION SELECT 'PERSON_CONTACT'
   UNION SELECT 'PATIENT'
   UNION SELECT 'ELEMENT'
   UNION SELECT 'ENCOUNTER_TYPE'
   UNION SELECT 'ENCOUNTER_PREREQUISITE'
   UNION SELECT 'ENCOUNTER'
   UNION SELECT 'ENCOUNTER_RESULT'
   UNION SELECT 'USER_FORM_TYPE'
   UNION SELECT 'USER_FORM'
   UNION SELECT 'USER_FORM_RESULT'
   UNION SELECT 'DEFINITION_TYPE'
   UNION SELECT 'DEFINITION') e;

-- The admin account that TbrApiCoreMain logs in with; an unsalted password is stored as its SHA-256
-- hash, which MDHashUtil.match checks.
INSERT INTO users (username, full_name, password_hash, disabled, global_data_access, date_created, uuid)
VALUES ('admin', 'Administrator', SHA2('PASSWORD_PLACEHOLDER', 256), 0, 1, NOW(), UUID());

-- The role that AuthenticationService.isDeveloper looks for, and the location TbrApiCoreMain logs in at
INSERT INTO role (role_name, date_created, uuid) VALUES ('Developer', NOW(), UUID());
INSERT INTO location (location_name, date_created, uuid) VALUES ('IHS', NOW(), UUID());
